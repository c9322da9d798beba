package com.dalvolin.qos;

/**
 * 一个已开启的QoS会话：请求方式、服务端的会话ID，以及过期时刻（elapsedRealtime毫秒）
 */
final class RequestInfo {

    public final int qosMode;

    /**
     * 服务端返回的会话ID
     */
    public final String deviceId;

    public long expireTime;

    RequestInfo(int qosMode, String deviceId, long expireTime) {
        this.qosMode = qosMode;
        this.deviceId = deviceId;
        this.expireTime = expireTime;
    }
}
