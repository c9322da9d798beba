/*
 * Writes a native int field on the loop thread and then completes. The caller in
 * VpnProxyThread.syncSetIntField returns only after the write has run.
 */
package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

final class SyncSetIntFieldTask extends ResultTask<Void> {
    private int key;
    private int value;

    SyncSetIntFieldTask(int key, int value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        VPNJni.setIntValue(this.key, this.value);
        // The null result only signals completion; the caller ignores the value.
        setResult(null);
    }
}
