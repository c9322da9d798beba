/*
 * Runnable that captures a user id and JWT and passes them to AuthManager.requestNodeToken; the
 * session provider and proxy thread singletons are read at run time.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.auth.AuthManager;
import com.dalvolin.vpn.VpnProxyThread;

final class GetTokenTask implements Runnable {

    private String userId;
    private String jwt;

    GetTokenTask(String userId, String jwt) {
        this.userId = userId;
        this.jwt = jwt;
    }

    @Override
    public final void run() {
        AuthManager.requestNodeToken(SessionProvider.instance, this.userId, this.jwt, VpnProxyThread.getInstance());
    }

}
