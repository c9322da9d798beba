/*
 * Immutable pair of a node token string and its lifetime in seconds.
 */
package com.dalvolin.core.util;

/**
 * 结点令牌及其有效期（秒）
 */
public final class AccessToken {

    public final String token;

    public final int expiresIn;

    public AccessToken(String token, int expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }
}
