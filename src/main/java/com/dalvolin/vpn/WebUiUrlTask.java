package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

/**
 * Reads the native web UI URL on the loop thread.
 */
final class WebUiUrlTask extends ResultTask<String> {

    @Override
    public final void run() {
        setResult(VPNJni.getWebUIUrl());
    }
}
