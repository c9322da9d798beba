/*
 * Writes native int field 4 on the loop thread, through VPNJni.setFieldFour.
 */
package com.dalvolin.vpn;

final class SetIntFieldFourTask implements Runnable {
    private int value;

    SetIntFieldFourTask(int value) {
        this.value = value;
    }

    @Override
    public final void run() {
        VPNJni.setFieldFour(value);
    }
}
