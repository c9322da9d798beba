/*
 * Exposes a NetworkMonitor as HttpOptions; every getter reads the monitor's state or fields at
 * call time, so one adapter instance keeps reflecting later network changes without being rebuilt.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.core.netrequest.NetworkType;

final class SdkStateAdapter implements HttpOptions {

    private final NetworkMonitor monitor;

    SdkStateAdapter(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final NetworkType getNetworkType() {
        return this.monitor.getState();
    }

    @Override
    public final boolean isConnected() {
        return this.monitor.connected;
    }

    @Override
    public final boolean isWifi() {
        return this.monitor.onWifi;
    }

    @Override
    public final boolean isMobile() {
        return this.monitor.onMobile;
    }

}
