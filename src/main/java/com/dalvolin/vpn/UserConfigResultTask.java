/*
 * Sends a user-config reply to native code on the loop thread. The config goes through toBytes, so
 * null or empty becomes an empty array. VpnProxyThread.getUserConfig queues it.
 */
package com.dalvolin.vpn;

final class UserConfigResultTask implements Runnable {
    private String userCfg;
    private boolean success;
    private int reason;

    UserConfigResultTask(String userCfg, boolean success, int reason) {
        this.userCfg = userCfg;
        this.success = success;
        this.reason = reason;
    }

    @Override
    public final void run() {
        VPNJni.onGetUserConfigResult(VpnProxyThread.toBytes(this.userCfg), this.success, this.reason);
    }
}
