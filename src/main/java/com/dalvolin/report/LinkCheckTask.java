/*
 * Asks the ReportHandler to flush messages for every active session uid and logs whether each one
 * had link messages. Each run posts itself again on the handler about 30 s later, so a single post
 * keeps the check repeating.
 */
package com.dalvolin.report;

import android.util.Log;

import com.dalvolin.core.DalvolinLog;

import java.util.List;

/**
 * 定期检查所有进行中的会话是否有待发送的链接消息。
 */
final class LinkCheckTask implements Runnable {

    private final ReportHandler handler;

    public LinkCheckTask(ReportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean logEnabled = DalvolinLog.isTagEnabled("DalvolinMessage");
        // 获取当前正在进行的所有SessionId
        List<Integer> ids = this.handler.sessions.getAllIds();
        // getAllIds returns null, not an empty list, when no session is active.
        if (ids != null) {
            // 检查执行所有进行中的会话
            for (int uid : ids) {
                boolean hasLinks = this.handler.flushMessages(uid);
                if (logEnabled) {
                    Log.d(
                            "DalvolinMessage",
                            String.format("Check uid %d, has links msg = %b", uid, hasLinks));
                }
            }
        }
        // 检测任务延时约30s
        this.handler.postDelayed(this, 30011);
    }

}
