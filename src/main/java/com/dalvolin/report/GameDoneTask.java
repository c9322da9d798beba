/*
 * Ends the gaming session of one uid with a DELETE request. run removes the uid's HeartbeatTask
 * from the owner's sessions and cancels its pending posts, so no keepalive follows. When the uid
 * has no session, nothing is sent. The server reply is ignored.
 */
package com.dalvolin.report;

import com.dalvolin.a.netrequest.HttpMethod;
import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.core.report.ReportTask;

final class GameDoneTask extends ReportTask {

    private ReportHandler owner;
    private final int uid;
    private String sessionId;

    public GameDoneTask(ReportHandler owner, int uid) {
        super(owner, "GameDone");
        this.owner = owner;
        this.uid = uid;
    }

    @Override
    public final void run() {
        HeartbeatTask heartbeat = owner.sessions.remove(uid);
        if (heartbeat == null) {
            this.sessionId = null;
        } else {
            owner.removeCallbacks(heartbeat);
            this.sessionId = heartbeat.sessionId;
            // The request runs only after sessionId is set, so path() does not return null on this
            // route.
            super.run();
        }
    }

    @Override
    protected final String path() {
        return sessionId == null ? null : "/v1/report/client/gaming/" + this.sessionId;
    }

    @Override
    protected final byte[] requestBody() {
        return null;
    }

    @Override
    protected final void onResponse(HttpResponse response) {
        // 忽略返回
    }

    @Override
    protected final HttpMethod method() {
        return HttpMethod.DELETE;
    }

}
