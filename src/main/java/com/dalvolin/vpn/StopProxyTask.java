/*
 * Stops the native proxy on the loop thread. VpnProxyThread.stopProxy queues it and resets its own
 * mode without waiting.
 */
package com.dalvolin.vpn;

final class StopProxyTask implements Runnable {
    @Override
    public final void run() {
        VPNJni.stopProxy();
    }
}
