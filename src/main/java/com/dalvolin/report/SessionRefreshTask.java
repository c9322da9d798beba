/*
 * Adds one link to the heartbeat task for the given uid and asks the handler to schedule that
 * heartbeat with a delay argument of 0. If no session exists for the uid, it only logs.
 */
package com.dalvolin.report;

import android.util.Log;

import com.dalvolin.core.DalvolinLog;

/**
 * 增加会话的链接计数，并立即调度其心跳任务
 */
final class SessionRefreshTask implements Runnable {

    private ReportHandler handler;

    private final int uid;

    public SessionRefreshTask(ReportHandler handler, int uid) {
        this.handler = handler;
        this.uid = uid;
    }

    @Override
    public final void run() {
        // 向当前进行的心跳包增加链接次数
        HeartbeatTask heartbeat = this.handler.sessions.get(this.uid);
        // An unknown uid is only logged; nothing is created for it.
        if (heartbeat != null) {
            heartbeat.incrementLinks();
            // The count is incremented before scheduling, and the log below reports the count
            // after the increment.
            this.handler.scheduleHeartbeat(heartbeat, 0);
            if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
                Log.d("DalvolinMessage", String.format("[%s] links num: %d", heartbeat.sessionId, heartbeat.getLinkCount()));
            }
        } else {
            if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
                Log.d("DalvolinMessage", String.format("No session found from %d", this.uid));
            }
        }
    }

}
