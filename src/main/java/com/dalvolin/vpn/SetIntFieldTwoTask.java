package com.dalvolin.vpn;

/**
 * Writes native int field 2 on the loop thread.
 */
final class SetIntFieldTwoTask implements Runnable {
    private int n;

    SetIntFieldTwoTask(VpnProxyThread parent, int n) {
        this.n = n;
    }

    @Override
    public final void run() {
        VPNJni.setFieldTwo(this.n);
    }
}
