/*
 * Passes user id, token and app id byte arrays to VPNJni.setUserToken when the task runs. The
 * arrays are held by reference, so any change made to them before run is what native code
 * receives.
 */
package com.dalvolin.vpn;

// 设置用户Token
final class SetUserTokenTask implements Runnable {
    private byte[] userId;
    private byte[] token;
    private byte[] appId;

    SetUserTokenTask(byte[] userId, byte[] token, byte[] appId) {
        this.userId = userId;
        this.token = token;
        this.appId = appId;
    }

    @Override
    public final void run() {
        VPNJni.setUserToken(this.userId, this.token, this.appId);
    }
}
