/*
 * Runnable that captures a user id and JWT for AuthManager.requestUserStatus;
 * SessionProvider.instance and VpnProxyThread.getInstance() are looked up only when run executes.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.auth.AuthManager;
import com.dalvolin.vpn.VpnProxyThread;

final class GetUserAccelStatusTask implements Runnable {

    private String userId;

    private String jwt;

    GetUserAccelStatusTask(String userId, String jwt) {
        this.userId = userId;
        this.jwt = jwt;
    }

    @Override
    public final void run() {
        AuthManager.requestUserStatus(SessionProvider.instance, this.userId, this.jwt, VpnProxyThread.getInstance());
    }

}
