package com.dalvolin.gamemaster;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.auth.AuthManager;
import com.dalvolin.portal.MiscData;
import com.dalvolin.portal.MiscListener;
import com.dalvolin.portal.MiscLoader;
import com.dalvolin.vpn.VpnProxyThread;

final class ResponseHandler implements MiscListener {

    @Override
    public final void onLoaded(MiscLoader requester) {
        // Report and auth sampling flags are set first. Then netMeasure and hookType go to
        // VpnProxyThread, and authHttp to AuthManager.
        MiscData miscData = requester.getData();
        CommonUtils.setReportAllow(MiscLoader.shouldSample(miscData.erTencent), MiscLoader.shouldSample(miscData.erAuth));
        VpnProxyThread vpnManager = VpnProxyThread.getInstance();
        vpnManager.onStatus(23, miscData.netMeasure);
        vpnManager.setIntField(112, GameMaster.getHookType());
        AuthManager.setAuthHttp(miscData.authHttp);
    }

}
