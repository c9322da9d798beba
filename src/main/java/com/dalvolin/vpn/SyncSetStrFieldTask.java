/*
 * Writes a native string field on the loop thread and then completes. The caller in
 * VpnProxyThread.syncSetStrField returns only after the write has run.
 */
package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

final class SyncSetStrFieldTask extends ResultTask<Void> {
    private int key;
    private String value;

    SyncSetStrFieldTask(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        VPNJni.setStrField(this.key, this.value);
        // Completion is signalled only after setStrField returns, so the caller never gets back
        // ahead of the native write.
        setResult(null);
    }
}
