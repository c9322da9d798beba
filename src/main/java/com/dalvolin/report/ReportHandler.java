/*
 * Runs all report work on its own looper. The constructor starts a HandlerThread, and the tasks
 * posted here (gaming, heartbeats, link batches, retries) execute one at a time on it. It holds
 * the state those tasks share: per-uid sessions, queued link messages, app info, and the cellular
 * capability computed once at construction. Outside SDK mode a LinkCheckTask is posted about 30
 * seconds after creation.
 */
package com.dalvolin.report;

import android.os.Handler;
import android.os.HandlerThread;

import com.dalvolin.a.cellular.AuthInfo;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.portal.Endpoint;
import com.dalvolin.portal.LogModule;

import java.util.List;

/**
 * 上报系统的消息实现类
 *
 */
public final class ReportHandler extends Handler {

    final NodeUrlBuilder reportClient;
    final ServiceHost host;
    final AppInfo gameInfo;
    final boolean canObtainCellular;
    final LogModule appType;
    final SessionMap sessions = new SessionMap();
    final PendingMessageQueue messageQueue = new PendingMessageQueue();

    /**
     * Volatile so that values set from any thread are seen by tasks reading them on the handler
     * thread.
     */
    volatile String gameId;
    volatile Carrier carrier;

    public ReportHandler(LogModule appType, Endpoint endpoint, ServiceHost host) {
        super(startHandlerThread().getLooper());
        this.appType = appType;
        this.host = host;
        this.reportClient = new NodeUrlBuilder(host.getNodeSelector(), endpoint);
        gameInfo = SessionUtil.getAppInfo(host.getContext());
        canObtainCellular = AuthInfo.isSupported() && AuthInfo.hasChangeNetworkPermission(host.getContext());
        if (appType != LogModule.SDK) {
            postDelayed(new LinkCheckTask(this), 30011L);
        }
    }

    private static HandlerThread startHandlerThread() {
        HandlerThread result = new HandlerThread("dalvolin_mu");
        result.start();
        return result;
    }

    final void setGameId(String gameId) {
        this.gameId = gameId;
    }

    final void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    static String getNetworkName(ReportHandler handler) {
        return CommonUtils.getNetworkName(handler.host.getContext(), handler.host.getNetworkState());
    }

    final void scheduleHeartbeat(HeartbeatTask heartbeat, long delay) {
        if (heartbeat != null) {
            // Removing first leaves at most one pending post of this heartbeat, whatever was
            // queued before.
            removeCallbacks(heartbeat);
            postDelayed(heartbeat, delay);
        }
    }

    /**
     * Returns true only when the uid had a non-empty queue; those messages are taken out of the
     * queue and sent in one LinksTask.
     */
    final boolean flushMessages(int uid) {
        List queue = messageQueue.drain(uid);
        if (queue != null && !queue.isEmpty()) {
            post(new LinksTask(this, uid, queue));
            return true;
        }
        return false;
    }

}
