package com.dalvolin.gamemaster;

import com.dalvolin.qos.BatchListener;
import com.dalvolin.vpn.VpnManager;

/**
 * QoS config batches go to VpnManager.updateConfig, as in NodeUpdateCallback.
 */
final class VpnListListener implements BatchListener {

    private VpnListListener() {
    }

    VpnListListener(byte unused) {
        this();
    }

    @Override
    public final void onBatch(Iterable configList) {
        VpnManager.getInstance().updateConfig(configList);
    }


}
