package com.dalvolin.gamemaster;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.auth.AuthManager;
import com.dalvolin.portal.MiscData;
import com.dalvolin.portal.MiscListener;
import com.dalvolin.portal.MiscLoader;
import com.dalvolin.vpn.VpnManager;

final class ResponseHandler implements MiscListener {

    ResponseHandler(GameMasterEngine engine) {
    }

    @Override
    public final void onLoaded(MiscLoader requester) {
        // Report and auth sampling flags are set first. Then netMeasure and hookType go to
        // VpnManager, and authHttp to AuthManager.
        MiscData miscData = requester.download();
        CommonUtils.setReportAllow(MiscLoader.shouldSample(miscData.erReport), MiscLoader.shouldSample(miscData.erAuth));
        VpnManager vpnManager = VpnManager.getInstance();
        vpnManager.setInt(23, miscData.netMeasure);
        vpnManager.setInt(112, miscData.hookType);
        AuthManager.setAuthHttp(miscData.authHttp);
    }

}
