package com.dalvolin.vpn;

/**
 * Writes native int field 2, the uid of the game in the foreground (-1 in the background), on the
 * loop thread.
 */
final class SetIntFieldTwoTask implements Runnable {
    private int uid;

    SetIntFieldTwoTask(int uid) {
        this.uid = uid;
    }

    @Override
    public final void run() {
        VPNJni.setForegroundUid(this.uid);
    }
}
