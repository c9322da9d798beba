/*
 * Reads the native acceleration status on the loop thread for a caller waiting in
 * VpnProxyThread.getAccelerationStatus.
 */
package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

final class AccelerationStatusTask extends ResultTask<Integer> {

    AccelerationStatusTask() {

    }

    @Override
    public final void run() {
        setResult(VPNJni.getAccelerationStatus());
    }

}
