/*
 * Receives each UDP proxy config list that UdpProxyConfigLoader loads after GameMasterEngine.init
 * registers it. It hands the list unchanged to the shared VpnProxyThread.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.portal.UdpProxyConfigCallback;
import com.dalvolin.vpn.VpnProxyThread;

/**
 * Passes loaded UDP proxy configs to VpnProxyThread.
 */
final class NodeUpdateCallback implements UdpProxyConfigCallback {

    @Override
    public void onConfigLoaded(Iterable configList) {
        VpnProxyThread vpnManager = VpnProxyThread.getInstance();
        vpnManager.onListUpdate(configList);
    }
}
