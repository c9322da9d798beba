package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

/**
 * Reads the native web UI URL on the loop thread. parent is not kept.
 */
final class WebUiUrlTask extends ResultTask<String> {

    WebUiUrlTask(VpnProxyThread parent) {
    }

    @Override
    public final void run() {
        setResult(VPNJni.getWebUIUrl());
    }
}
