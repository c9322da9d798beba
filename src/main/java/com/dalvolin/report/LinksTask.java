/*
 * Reports a list of links under the session id of the heartbeat task registered for the given uid,
 * and does nothing when run if there is no such session. A 404 reply tears that session down: the
 * heartbeat is removed and unscheduled, the uid's queued messages are drained, and SDK apps get a
 * DelayedFlushTask posted.
 */
package com.dalvolin.report;

import android.util.Log;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.portal.LogModule;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * 上报Links信息。
 */
final class LinksTask extends RetryableHttpTask {

    private ReportHandler handler;

    private final int uid;
    private final DalvolinIdJson sessionId;
    private final List links;

    public LinksTask(ReportHandler handler, int uid, List links) {
        super(handler, "Links", 4);
        this.handler = handler;
        this.uid = uid;
        // The session id is read once here, so a session started or changed after construction is
        // not seen by this task.
        HeartbeatTask heartbeatTask = handler.sessions.get(uid);
        String sid;
        if (heartbeatTask != null && (sid = heartbeatTask.sessionId) != null && sid.length() != 0) {
            this.sessionId = new DalvolinIdJson(sid);
        } else {
            this.sessionId = null;
        }
        this.links = links;
    }

    @Override
    protected final String path() {
        return "/v2/report/client/gaming/links";
    }

    @Override
    protected final byte[] requestBody() throws IOException {
        if (sessionId == null) {
            throw new IOException("Null Session Id");
        }
        String s = ContentFormat.formatLinks(links, sessionId);
        if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
            Log.d("DalvolinMessage", "Links V2");
            Log.d("DalvolinMessage", s);
        }
        // getBytes uses the platform default charset.
        return s.getBytes();
    }

    @Override
    public final void run() {
        // No request is attempted when the constructor found no session id.
        if (sessionId != null) {
            super.run();
        }
    }

    @Override
    protected final void onResponse(HttpResponse response) {
        switch (response.code) {
            case HttpURLConnection.HTTP_NOT_FOUND: {
                // Once the session and its pending heartbeat callbacks are removed, tasks built
                // later for this uid find no session id.
                HeartbeatTask heartbeatTask = handler.sessions.remove(uid);
                if (heartbeatTask != null) {
                    handler.removeCallbacks(heartbeatTask);
                }
                handler.messageQueue.drain(uid);
                if (LogModule.SDK == handler.appType) {
                    handler.host.post(new DelayedFlushTask(handler, uid));
                }
            }
            break;
            default:
                // All other status codes keep the base class's handling.
                super.onResponse(response);
                break;
        }
    }

}
