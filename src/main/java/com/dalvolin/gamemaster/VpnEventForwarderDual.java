package com.dalvolin.gamemaster;

import com.dalvolin.qos.QosResult;
import com.dalvolin.qos.ResultCallback;
import com.dalvolin.vpn.VpnProxyThread;

final class VpnEventForwarderDual implements ResultCallback {

    private VpnEventForwarderDual() {
    }

    VpnEventForwarderDual(byte b) {
        this();
    }

    @Override
    public final void onResult(QosResult result) {
        VpnProxyThread.getInstance().openQosAccelResult(result.id, result.speedId, result.error);
    }

}
