/*
 * Record of one open session: qosMode and sessionId are final, and expireTime can be changed, so
 * the expiry can move without building a new object.
 */
package com.dalvolin.qos;

/**
 * 一个已开启的QoS会话：请求方式、服务端的会话ID，以及过期时刻（elapsedRealtime毫秒）
 */
final class RequestInfo {

    public final int qosMode;

    /**
     * 服务端返回的会话ID
     */
    public final String sessionId;

    public long expireTime;

    RequestInfo(int qosMode, String sessionId, long expireTime) {
        this.qosMode = qosMode;
        this.sessionId = sessionId;
        this.expireTime = expireTime;
    }
}
