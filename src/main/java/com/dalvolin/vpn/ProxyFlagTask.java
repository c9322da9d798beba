/*
 * Writes native boolean field 20 on the loop thread, the same write as SetBoolFieldTask with key
 * 20.
 */
package com.dalvolin.vpn;

final class ProxyFlagTask implements Runnable {
    private boolean enabled;

    ProxyFlagTask(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        VPNJni.setBoolValue(20, this.enabled);
    }
}
