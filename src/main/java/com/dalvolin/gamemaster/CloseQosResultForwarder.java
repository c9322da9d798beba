/*
 * Result callback that passes a finished QoS close result, with its request ID and error, on to
 * VpnProxyThread.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.qos.QosResult;
import com.dalvolin.qos.ResultCallback;
import com.dalvolin.vpn.VpnProxyThread;

final class CloseQosResultForwarder implements ResultCallback {

    @Override
    public final void onResult(QosResult result) {
        VpnProxyThread.getInstance().closeQosAccelResult(result.id, result.error);
    }

}
