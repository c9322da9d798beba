/*
 * Runs the end-of-session cleanup on the main thread. It stops the periodic refresh and then
 * reports the game as done for the uid. It runs at once when already on the main thread, and
 * otherwise it is posted.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.core.util.ThreadUtils;

final class CleanupTask implements Runnable {

    public static void postCleanup(int uid) {
        CleanupTask task = new CleanupTask(uid);
        if (ThreadUtils.isMainThread()) {
            task.run();
        } else {
            MainThreadHandler.getInstance().post(task);
        }
    }

    private CleanupTask(int uid) {
        this.uid = uid;
    }

    @Override
    public final void run() {
        GameStorage.stopRefresh();
        GameMaster.getReportListener().onGameDone(uid);
    }

    private final int uid;
}
