/*
 * Runnable that captures a token, user id and app id and passes them to
 * AuthManager.requestJwtToken; SessionProvider.instance and VpnProxyThread.getInstance() are read
 * when run executes, not when the task is built.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.auth.AuthManager;
import com.dalvolin.vpn.VpnProxyThread;

final class GetJwtTokenTask implements Runnable {

    private String token;

    private String userId;

    private String appId;

    GetJwtTokenTask(String token, String userId, String appId) {
        this.token = token;
        this.userId = userId;
        this.appId = appId;
    }

    @Override
    public final void run() {
        AuthManager.requestJwtToken(SessionProvider.instance, this.token, this.userId, this.appId, VpnProxyThread.getInstance());
    }

}
