package com.dalvolin.gamemaster;

import com.dalvolin.portal.UdpProxyConfigCallback;
import com.dalvolin.vpn.VpnManager;

/**
 * Passes loaded UDP proxy configs to VpnManager. The engine argument is not kept.
 */
final class NodeUpdateCallback implements UdpProxyConfigCallback {

    NodeUpdateCallback(GameMasterEngine engine) {
    }

    @Override
    public void onConfigLoaded(Iterable configList) {
        VpnManager vpnManager = VpnManager.getInstance();
        vpnManager.updateConfig(configList);
    }
}
