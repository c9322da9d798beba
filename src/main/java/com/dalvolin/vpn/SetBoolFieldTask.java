/*
 * Writes a native boolean field by index on the loop thread. VpnProxyThread.onStatus queues it,
 * using the status key as the index.
 */
package com.dalvolin.vpn;

final class SetBoolFieldTask implements Runnable {

    private int key;
    private boolean value;

    SetBoolFieldTask(int key, boolean value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        VPNJni.setBoolValue(this.key, this.value);
    }
}
