/*
 * Runnable that captures a config string and user id, in that order, for
 * AuthManager.requestUserConfig; the provider and proxy thread singletons are looked up when run
 * executes.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.auth.AuthManager;
import com.dalvolin.vpn.VpnProxyThread;

final class GetUserConfigTask implements Runnable {

    private String config;

    private String userId;

    GetUserConfigTask(String config, String userId) {
        this.config = config;
        this.userId = userId;
    }

    @Override
    public final void run() {
        AuthManager.requestUserConfig(SessionProvider.instance, this.config, this.userId, VpnProxyThread.getInstance());
    }

}
