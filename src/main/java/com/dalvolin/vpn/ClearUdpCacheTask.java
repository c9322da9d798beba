/*
 * Clears the native UDP cache on the loop thread and returns no result.
 */
package com.dalvolin.vpn;

final class ClearUdpCacheTask implements Runnable {
    ClearUdpCacheTask() {

    }

    @Override
    public final void run() {
        VPNJni.clearUDPCache();
    }
}
