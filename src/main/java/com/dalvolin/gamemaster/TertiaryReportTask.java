package com.dalvolin.gamemaster;

import com.dalvolin.auth.AuthManager;
import com.dalvolin.vpn.VpnProxyThread;

final class TertiaryReportTask implements Runnable {

    private String eventName;

    private String eventParam;

    TertiaryReportTask(VpnCallbackAdapter luaFuncName, String eventName, String eventParam) {
        this.eventName = eventName;
        this.eventParam = eventParam;
    }

    @Override
    public final void run() {
        AuthManager.requestUserConfig(SessionProvider.instance, this.eventName, this.eventParam, VpnProxyThread.getInstance());
    }

}
