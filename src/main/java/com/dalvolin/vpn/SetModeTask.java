/*
 * Calls VPNJni.setMode on the loop thread and passes back its boolean.
 * VpnProxyThread.enableProxyMode queues it with mode 2 and waits for the result.
 */
package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

final class SetModeTask extends ResultTask<Boolean> {
    private int mode;

    SetModeTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        setResult(VPNJni.setMode(this.mode));
    }
}
