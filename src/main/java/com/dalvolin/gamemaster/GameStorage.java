package com.dalvolin.gamemaster;

import android.content.Context;

import java.io.File;

/**
 * Store holders of Dalvolin SDK
 *
 */
class GameStorage {

    private int lastConnId = -1;
    private int lastErrorCode = -1;
    int repairedCount = 0;

    /**
     * 重置状态
     */
    final void resetState() {
        lastConnId = -1;
        lastErrorCode = -1;
    }

    /**
     * Retry count 0 marks a new attempt: message 1 ("start") goes out at once and message 4 is
     * queued 45 s later as the fail fallback. StateHandler clears that fallback once 2 or 3 is
     * handled.
     */
    final void onRepairReport(AccelManager manager, SpeedInfo report) {
        if (report.retryCount == 0) {
            manager.postMessage(1, 0L);
            manager.postMessage(4, 45L);
        }
        // lastConnId -1 means no attempt is pending. Otherwise only a repeat of the pending
        // connection and error code pair is acted on, and any other pair is ignored.
        if (lastConnId < 0
                || (report.connId == lastConnId && report.errorCode == lastErrorCode)
                ) {
            // A failure with fewer than 5 retries keeps the pair and waits. A success, or the
            // fifth retry, clears the pair and posts 2 or 3.
            if (!report.success && report.retryCount < 5) {
                lastConnId = report.connId;
                lastErrorCode = report.errorCode;
            } else {
                lastErrorCode = lastConnId = -1;
                if (report.success) {
                    manager.postMessage(2, 0L);
                    repairedCount++;
                } else {
                    manager.postMessage(3, 0L);
                }
            }
        }
    }
    
    /**
     * 调度一个刷新状态的任务
     */
    static void scheduleRefresh() {
        // 600000 ms is 10 minutes.
        MainThreadHandler.getInstance().postDelayed(refreshTask, 600000L);
    }

    /**
     * 开始刷新状态
     */
    public static void startRefresh() {
        // Only the first call creates and schedules the task. Further calls do nothing until
        // stopRefresh clears it.
        if (refreshTask == null) {
            refreshTask = new AccelCheckTask();
            scheduleRefresh();
        }
    }

    /**
     * 停止刷新状态
     */
    public static void stopRefresh() {
        if (refreshTask != null) {
            MainThreadHandler.getInstance().removeCallbacks(refreshTask);
            refreshTask = null;
        }
    }

    /**
     * 设定数据目录和日志目录
     *
     * @param context 上下文
     */
    public static void initDirs(Context context) {
        // The first context fixes both directories, and later calls change nothing. With a null
        // directory, new File(null, name) resolves name on its own.
        if (dataDir == null) {
            dataDir = context.getDir("cn.wsds.sdk.game.data", Context.MODE_PRIVATE);
            logDir = context.getDir("cn.wsds.sdk.game.log", Context.MODE_PRIVATE);
        }
    }

    /**
     * 取得数据文件的路径
     *
     * @param name 文件名
     * @return File 对象
     */
    public static File dataFile(String name) {
        return new File(dataDir, name);
    }

    /**
     * 取得日志文件的路径
     *
     * @param name 文件名
     * @return File 对象
     */
    public static File logFile(String name) {
        return new File(logDir, name);
    }

    /**
     * 取得数据文件夹的绝对路径
     *
     * @return 数据文件夹的绝对路径
     */
    public static String dataDirPath() {
        // The result always ends with '/'. For example "/data/x" becomes "/data/x/", and an empty
        // path becomes "/".
        String result = dataDir.getAbsolutePath();
        if (result != null) {
            if (result.length() == 0)
                result = "/";
            else if (result.charAt(result.length() - 1) != '/')
                result = result + "/";
        }
        return result;
    }

    private static File dataDir;
    private static File logDir;
    private static AccelCheckTask refreshTask;

}
