package com.dalvolin.gamemaster;

import com.dalvolin.auth.AuthManager;
import com.dalvolin.vpn.VpnProxyThread;

final class PrimaryReportTask implements Runnable {

    private String eventName;
    private String eventParam;

    PrimaryReportTask(VpnCallbackAdapter luaFuncName, String eventName, String eventParam) {
        this.eventName = eventName;
        this.eventParam = eventParam;
    }

    @Override
    public final void run() {
        AuthManager.requestNodeToken(SessionProvider.instance, this.eventName, this.eventParam, VpnProxyThread.getInstance());
    }

}
