/*
 * Writes any native int field by index on the loop thread, and the caller does not wait.
 * SyncSetIntFieldTask is the version that waits.
 */
package com.dalvolin.vpn;

final class SetIntFieldTask implements Runnable {
    private int key;
    private int value;

    SetIntFieldTask(int key, int value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        VPNJni.setIntValue(this.key, this.value);
    }
}
