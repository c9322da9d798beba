/*
 * Keeps one server gaming session alive by sending its link count to the keepalive path and
 * reposting itself on the owner's handler. Each run sends only while this instance is still the
 * uid's entry in the owner's sessions. A 200 or 201 reply queues the next run in 120 seconds, a
 * failure retries in 31 seconds, and any other code ends the chain.
 */
package com.dalvolin.report;

import android.util.Log;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.HttpResponse;

import java.net.HttpURLConnection;

final class HeartbeatTask extends HttpTask {

    private ReportHandler owner;
    final int uid;
    final String sessionId;
    /**
     * Set at construction; getAgeMillis measures from here, and GamingTask compares that age with
     * 45 seconds.
     */
    private final long createdAt;
    /**
     * Read into every request body; incrementLinks is the only method that changes it.
     */
    private int linkCount;

    public HeartbeatTask(ReportHandler owner, int uid, String sessionId) {
        super(owner, "Heartbeat");
        this.createdAt = SessionUtil.nowMillis();
        this.owner = owner;
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public final void incrementLinks() {
        this.linkCount += 1;
    }

    public final int getLinkCount() {
        return this.linkCount;
    }

    public final long getAgeMillis() {
        return SessionUtil.nowMillis() - this.createdAt;
    }

    @Override
    public final void run() {
        // owner里存放的session有可能已不是当前Task关联的session了，所以需要判断
        if (owner.sessions.get(uid) == this) {
            super.run();
        } else if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
            Log.d("DalvolinMessage", String.format("[%s] invalid, do not send keepalive message.", this.sessionId));
        }
    }

    @Override
    protected final String path() {
        return "/v1/report/client/gaming/keepalive/" + this.sessionId;
    }

    @Override
    protected final byte[] requestBody() {
        String raw = String.format("{\"linksNum\":%d}", this.linkCount);
        return raw.getBytes();
    }

    @Override
    protected final boolean cacheBody() {
        // Not cached, so each keepalive carries the link count at send time, e.g. {"linksNum":3}
        // after three increments.
        return false;
    }

    @Override
    protected final void onFailure() {
        postDelayed(31000L);
    }

    @Override
    protected final void onResponse(HttpResponse response) {
        if (response.code == HttpURLConnection.HTTP_OK || response.code == HttpURLConnection.HTTP_CREATED) {
            postDelayed(120000L);
        } else if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
            Log.d("DalvolinMessage", String.format("Server response code %d, heartbeat stop", response.code));
        }
    }

}
