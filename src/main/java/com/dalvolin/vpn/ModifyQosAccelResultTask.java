/*
 * Sends the result of a modify-QoS request, with its key and value, back to native code on the
 * loop thread. VpnProxyThread.modifyQosAccelResult queues it.
 */
package com.dalvolin.vpn;

import com.dalvolin.qos.ErrorCode;

final class ModifyQosAccelResultTask implements Runnable {
    private int key;
    private int value;
    private ErrorCode errorCode;

    ModifyQosAccelResultTask(int key, int value, ErrorCode errorCode) {
        this.key = key;
        this.value = value;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Only ErrorCode.code crosses to native code; a null errorCode throws here on the loop
        // thread.
        VPNJni.modifyQosAccelResult(this.key, this.value, errorCode.code);
    }

}
