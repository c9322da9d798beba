package com.dalvolin.gamemaster;

import com.dalvolin.auth.AuthManager;
import com.dalvolin.vpn.VpnProxyThread;

final class PrimaryReportExtraTask implements Runnable {

    private String eventName;

    private String param1;

    private String param2;

    PrimaryReportExtraTask(VpnCallbackAdapter luaFuncName, String eventName, String param1, String param2) {
        this.eventName = eventName;
        this.param1 = param1;
        this.param2 = param2;
    }

    @Override
    public final void run() {
        AuthManager.requestJwtToken(SessionProvider.instance, this.eventName, this.param1, this.param2, VpnProxyThread.getInstance());
    }

}
