package com.dalvolin.vpn;

/**
 * Writes native int field 4 on the loop thread.
 */
final class SetIntFieldFourTask implements Runnable {
    private int four;

    SetIntFieldFourTask(VpnProxyThread parent, int four) {
        this.four = four;
    }

    @Override
    public final void run() {
        VPNJni.setFieldFour(four);
    }
}
