/*
 * Restarts the native proxy on the loop thread. If the thread's mode is not NONE, it stops the
 * proxy first, then starts it with the given mode and returns startProxy's boolean.
 */
package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

final class StartProxyTask extends ResultTask<Boolean> {
    private VpnProxyThread that;
    private final int mode;

    public StartProxyTask(VpnProxyThread that, int mode) {
        this.that = that;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.that.mode != ProxyMode.NONE) {
            VPNJni.stopProxy();
        }
        setResult(VPNJni.startProxy(mode));
    }
}
