/*
 * Relays each QoS acceleration result to the VPN proxy thread instance, passing its id, speed id
 * and error unchanged.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.qos.QosResult;
import com.dalvolin.qos.ResultCallback;
import com.dalvolin.vpn.VpnProxyThread;

final class OpenQosResultForwarder implements ResultCallback {

    @Override
    public final void onResult(QosResult result) {
        VpnProxyThread.getInstance().openQosAccelResult(result.id, result.speedId, result.error);
    }

}
