/*
 * Sends one AccelReport to open a gaming session for a uid and starts its keepalive chain. On HTTP
 * 201 the session id from the reply becomes a new HeartbeatTask, which is stored in the owner's
 * sessions and first run after 120 seconds. Other codes go to the inherited handling. Outside SDK
 * mode, a report is dropped while the uid's current session is younger than 45 seconds.
 */
package com.dalvolin.report;

import android.util.Log;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.core.report.ReportTask;
import com.dalvolin.portal.LogModule;

import java.net.HttpURLConnection;

final class GamingTask extends ReportTask {

    private final AccelReport gaming;
    private ReportHandler owner;
    private final int uid;

    public GamingTask(ReportHandler owner, int uid, AccelReport gaming) {
        super(owner, "Gaming");
        this.owner = owner;
        this.uid = uid;
        this.gaming = gaming;
        if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
            Log.d("DalvolinMessage", "Gaming message, uid=" + uid);
        }
    }

    @Override
    public final void run() {
        // Only non-SDK modes apply the duplicate check; in SDK mode every report is sent.
        if (owner.appType != LogModule.SDK) {
            HeartbeatTask heartbeat = owner.sessions.get(uid);
            // The former heartbeat is still alive, and less than 45 seconds,
            // means we says 'gaming.message' again, so, ignore this one.
            if (heartbeat != null && heartbeat.getAgeMillis() < 45000L) {
                if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
                    Log.d("DalvolinMessage", String.format("Gaming message (uid=%d) ignored.", uid));
                }
                return;
            }
        }
        super.run();
    }

    @Override
    protected final String path() {
        return "/v2/report/client/gaming";
    }

    @Override
    protected final byte[] requestBody() {
        return SessionUtil.toJsonBytes(gaming);
    }

    @Override
    protected final void onResponse(HttpResponse response) {
        switch (response.code) {
            case HttpURLConnection.HTTP_CREATED:
                // A 201 whose body yields no session id creates no heartbeat and starts no
                // keepalive.
                String session = SessionUtil.parseSessionId(response.data);
                if (session != null) {
                    DalvolinLog.debug("DalvolinMessage", String.format("Session Created: %d=>%s", uid, session));
                    final HeartbeatTask heartbeat = new HeartbeatTask(owner, uid, session);
                    // put returns the heartbeat this one replaced for the uid. Its queued runs are
                    // removed so only the new session keeps sending; the old task would also stop
                    // itself, since HeartbeatTask.run checks that it is still current.
                    HeartbeatTask prev = owner.sessions.put(heartbeat);
                    if (prev != null) {
                        owner.removeCallbacks(prev);
                    }
                    owner.scheduleHeartbeat(heartbeat, 120000L);
                }
                break;
            default:
                super.onResponse(response);
                break;
        }
    }

}
