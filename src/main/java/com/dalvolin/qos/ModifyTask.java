/*
 * Changes how long an open QoS session lasts. run() finds the cached session for the request id
 * and sends a modify request with the new duration through the reporter. Without a cache entry it
 * makes no network call and reports REQUEST_ERROR locally.
 */
package com.dalvolin.qos;

import com.dalvolin.core.DalvolinLog;

/**
 * 修改QoS会话的存续时长
 */
public final class ModifyTask implements Runnable {

    private final QosRequest request;
    /**
     * Sent to the server only; on an OK result, RequestCallback extends the cached expiry by the
     * result's timeLength, not by this value.
     */
    private final int duration;

    private final ResultCallback listener;

    public ModifyTask(QosRequest request, int duration, ResultCallback listener) {
        this.request = request;
        this.duration = duration;
        this.listener = listener;
    }

    @Override
    public final void run() {
        RequestInfo info = QosState.requestCache.get(request.id);
        if (info == null) {
            // 我们没有找到本地与请求再关联的信息
            DalvolinLog.warn("DalvolinQos", String.format("Cannot found requestInfo with id=%d", request.id));
            if (listener != null) {
                // 我们只得返回一个本地格式的错误
                listener.onResult(QosResult.ofError(request.id, ErrorCode.REQUEST_ERROR));
            }
        } else {

            // 我们在本地找到了与请求相关联的信息
            QosModifyRequest task = new QosModifyRequest(request, info.sessionId, duration);
            QosReporter.getInstance().sendRequest(request.controlAPI, info.qosMode, task, new RequestCallback(listener));
        }
    }

}
