package com.dalvolin.gamemaster;

import com.dalvolin.qos.QosResult;
import com.dalvolin.qos.ResultCallback;
import com.dalvolin.vpn.VpnBridge;

final class VpnEventForwarderDual implements ResultCallback {

    private VpnEventForwarderDual() {
    }

    VpnEventForwarderDual(byte b) {
        this();
    }

    @Override
    public final void onResult(QosResult result) {
        VpnBridge.getInstance().onQosResult(result.id, result.speedId, result.error);
    }

}
