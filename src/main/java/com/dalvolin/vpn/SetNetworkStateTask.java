/*
 * Logs the new network state at debug level, then writes it as native int field 1 on the loop
 * thread. Queued by VpnProxyThread.setNetworkState.
 */
package com.dalvolin.vpn;

import com.dalvolin.core.DalvolinLog;

final class SetNetworkStateTask implements Runnable {
    private int state;

    SetNetworkStateTask(int state) {
        this.state = state;
    }

    @Override
    public final void run() {
        DalvolinLog.debug("DalvolinProxy", String.format("setNetworkState(%d)", this.state));
        VPNJni.setNetworkState(state);
    }
}
