package com.dalvolin.gamemaster;

import com.dalvolin.portal.UdpProxyConfigCallback;
import com.dalvolin.vpn.VpnProxyThread;

/**
 * Passes loaded UDP proxy configs to VpnProxyThread. The engine argument is not kept.
 */
final class NodeUpdateCallback implements UdpProxyConfigCallback {

    NodeUpdateCallback(GameMasterEngine engine) {
    }

    @Override
    public void onConfigLoaded(Iterable configList) {
        VpnProxyThread vpnManager = VpnProxyThread.getInstance();
        vpnManager.onListUpdate(configList);
    }
}
