package com.dalvolin.gamemaster;

import com.dalvolin.auth.AuthManager;
import com.dalvolin.vpn.VpnProxyThread;

final class SecondaryReportTask implements Runnable {

    private String eventName;

    private String eventParam;

    SecondaryReportTask(VpnCallbackAdapter luaFuncName, String eventName, String eventParam) {
        this.eventName = eventName;
        this.eventParam = eventParam;
    }

    @Override
    public final void run() {
        AuthManager.requestUserStatus(SessionProvider.instance, this.eventName, this.eventParam, VpnProxyThread.getInstance());
    }

}
