package com.dalvolin.vpn;

/**
 * Stops the native proxy. VpnProxyThread.stopProxy has already set mode to NONE.
 */
final class StopProxyTask implements Runnable {
    StopProxyTask(VpnProxyThread parent) {
    }

    @Override
    public final void run() {
        VPNJni.stopProxy();
    }
}
