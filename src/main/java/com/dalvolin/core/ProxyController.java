/*
 * Callback sink for auth results. Each method carries a success flag plus a code, and AuthManager
 * answers a cached JWT through getJwtToken with success true and code 200.
 */
package com.dalvolin.core;

/**
 * Receives the results of the auth requests (node token, JWT, user status, user config).
 */
public interface ProxyController {

	void getToken(String userId, byte[] token, int tokenLength, int expiresIn, boolean success, int code);

	void getJwtToken(String token, long expires, String userId, int status, String config, boolean success, int code);

	void getUserAccelStatus(String shortId, int status, String expiredTime, boolean success, int code);

	void getUserConfig(String config, int code, boolean success);
}
