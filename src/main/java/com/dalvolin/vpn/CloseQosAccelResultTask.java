/*
 * Sends the result of a close-QoS request back to native code on the loop thread, passing the
 * ErrorCode's numeric code. VpnProxyThread.closeQosAccelResult queues it.
 */
package com.dalvolin.vpn;

import com.dalvolin.qos.ErrorCode;

final class CloseQosAccelResultTask implements Runnable {
    private int key;
    private ErrorCode errorCode;

    CloseQosAccelResultTask(int key, ErrorCode errorCode) {
        this.key = key;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // errorCode is dereferenced only here, so a null one throws on the loop thread, not in the
        // caller.
        VPNJni.closeQosAccelResult(this.key, errorCode.code);
    }

}
