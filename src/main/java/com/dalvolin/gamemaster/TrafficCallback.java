package com.dalvolin.gamemaster;

import com.dalvolin.qos.ReadyListener;
import com.dalvolin.qos.RegionQosManager;

/**
 * Reports region QoS once it is ready.
 */
final class TrafficCallback implements ReadyListener {

    @Override
    public void onReady() {
        RegionQosManager.getInstance().reportRegionQos();
    }
}
