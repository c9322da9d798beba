/*
 * Sends the result of an open-QoS request back to native code on the loop thread.
 * VpnProxyThread.openQosAccelResult queues it.
 */
package com.dalvolin.vpn;

import com.dalvolin.qos.ErrorCode;

final class OpenQosAccelResultTask implements Runnable {
    private int key;
    private String token;
    private ErrorCode errorCode;

    OpenQosAccelResultTask(int key, String token, ErrorCode errorCode) {
        this.key = key;
        this.token = token;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // toBytes sends a null or empty token as an empty array, never as null.
        VPNJni.openQosAccelResult(this.key, VpnProxyThread.toBytes(this.token), errorCode.code);
    }

}
