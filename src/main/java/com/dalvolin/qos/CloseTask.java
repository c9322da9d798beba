/*
 * Closes a QoS session as a runnable. It looks up the session recorded for the request id in the
 * shared request cache and, if found, sends a close request to the request's control address
 * through the reporter. A missing entry makes no network call and gives the listener a local
 * REQUEST_ERROR result instead.
 */
package com.dalvolin.qos;

import com.dalvolin.core.DalvolinLog;

/**
 * 关闭QoS会话
 */
public final class CloseTask implements Runnable {

    private final QosRequest request;
    private final ResultCallback listener;

    public CloseTask(QosRequest request, ResultCallback listener) {
        // The request is rejected here when null, so run() can dereference it without checks.
        if (request == null) {
            throw new IllegalArgumentException("Closer argument error");
        }
        this.request = request;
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
            QosCloseRequest task = new QosCloseRequest(request, info.sessionId);
            // On an OK close result, RequestCallback removes the cache entry before the listener
            // hears of it.
            QosReporter.getInstance().sendRequest(request.controlAPI, info.qosMode, task, new RequestCallback(listener));
        }
    }

}
