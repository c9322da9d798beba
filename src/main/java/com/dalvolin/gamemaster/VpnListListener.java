package com.dalvolin.gamemaster;

import com.dalvolin.qos.BatchListener;
import com.dalvolin.vpn.VpnProxyThread;

/**
 * QoS config batches go to VpnProxyThread.onListUpdate, as in NodeUpdateCallback.
 */
final class VpnListListener implements BatchListener {

    @Override
    public final void onBatch(Iterable configList) {
        VpnProxyThread.getInstance().onListUpdate(configList);
    }


}
