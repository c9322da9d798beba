/*
 * Bridges a finished QoS HTTP request back to shared state and the caller. For an OK result it
 * records, extends or removes the request's cache entry according to the operation, and hands the
 * result to the reporter's expiry tracker. It then passes the result to the listener, if there is
 * one.
 */
package com.dalvolin.qos;

import com.dalvolin.core.DalvolinLog;

public class RequestCallback {

    private final ResultCallback listener;

    public void handleResult(QosOperation action, int mode, QosResult result) {
        if (DalvolinLog.isTagEnabled("DalvolinQos")) {
            DalvolinLog.debug("DalvolinQos", String.format("Qos request [%s] result: %s", action, result));
        }
        if (result.error == ErrorCode.OK) {
            switch (action) {
                case OPEN:
                    QosState.requestCache.put(result.id, mode, result.sessionId, result.timeLength);
                    break;
                case MODIFY:
                    QosState.requestCache.extendExpiry(result.id, result.timeLength);
                    break;
                case CLOSE:
                    QosState.requestCache.remove(result.id);
                    break;
            }
            QosReporter.getInstance().storeResult(action, result);
        }
        // Error results reach the listener without touching the cache or the reporter.
        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    public RequestCallback(ResultCallback listener) {
        this.listener = listener;
    }
}
