package com.dalvolin.gamemaster;

import com.dalvolin.qos.ReadyListener;
import com.dalvolin.qos.RegionQosManager;

/**
 * Reports region QoS once it is ready. The listener argument is not kept.
 */
final class TrafficCallback implements ReadyListener {

    TrafficCallback(VpnStateListener listener) {
    }

    @Override
    public void onReady() {
        RegionQosManager.getInstance().reportRegionQos();
    }
}
