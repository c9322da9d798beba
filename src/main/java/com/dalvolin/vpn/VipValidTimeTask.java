/*
 * Reads the native VIP valid-time string on the loop thread for a caller waiting in
 * VpnProxyThread.getVipValidTime.
 */
package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

final class VipValidTimeTask extends ResultTask<String> {

    VipValidTimeTask() {

    }

    @Override
    public final void run() {
        setResult(VPNJni.getVIPValidTime());
    }

}
