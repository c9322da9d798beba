/*
 * Writes a native string field by index on the loop thread; a null or empty value is sent as an
 * empty byte array.
 */
package com.dalvolin.vpn;

final class SetStrFieldTask implements Runnable {
    private int key;
    private String value;

    SetStrFieldTask(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        VPNJni.setStrField(key, value);
    }

}
