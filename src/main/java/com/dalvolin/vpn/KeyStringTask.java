/*
 * Passes the key string stored at construction to VPNJni.setKey when the task runs.
 */
package com.dalvolin.vpn;

/**
 * 设置Key
 */
final class KeyStringTask implements Runnable {

    private String key;

    KeyStringTask(String key) {
        this.key = key;
    }

    @Override
    public final void run() {
        VPNJni.setKey(key);
    }
}
