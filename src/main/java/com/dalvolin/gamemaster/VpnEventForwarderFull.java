package com.dalvolin.gamemaster;

import com.dalvolin.qos.QosResult;
import com.dalvolin.qos.ResultCallback;
import com.dalvolin.vpn.VpnBridge;

final class VpnEventForwarderFull implements ResultCallback {

    @Override
    public final void onResult(QosResult result) {
        VpnBridge.getInstance().onQosResult(result.id, result.timeLength, result.error);
    }

}
