/*
 * Immutable value holding the same three values that ProxyController.getUserAccelStatus receives,
 * with the expiry kept as a string.
 */
package com.dalvolin.auth;

/**
 * 用户加速状态：短ID、状态值与过期时间
 */
public final class NodeTokenInfo {

    public final String shortId;
    public final int status;
    public final String expiredTime;

    public NodeTokenInfo(String shortId, int status, String expiredTime) {
        this.shortId = shortId;
        this.status = status;
        this.expiredTime = expiredTime;
    }
}
