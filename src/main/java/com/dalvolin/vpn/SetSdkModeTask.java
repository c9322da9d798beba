/*
 * Forwards the SDK mode value stored at construction to VPNJni.setSDKMode when the task runs.
 */
package com.dalvolin.vpn;

/**
 * 设置SDK模式
 */
final class SetSdkModeTask implements Runnable {

    private int mode;

    SetSdkModeTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        VPNJni.setSDKMode(mode);
    }
}
