/*
 * Runnable that opens one QoS session. It captures the request, mode, target, duration and helpers
 * at construction. On run it checks the network with QosHelper, then either reports REQUEST_ERROR
 * or builds OpenParams and hands them to QosReporter. The result reaches the caller's callback
 * through RequestCallback, not from run itself.
 */
package com.dalvolin.core.qos;

import com.dalvolin.a.netrequest.IpUtils;
import com.dalvolin.a.netrequest.RequestSpec;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.qos.ErrorCode;
import com.dalvolin.qos.OpenParams;
import com.dalvolin.qos.OpenRequester;
import com.dalvolin.qos.QosHelper;
import com.dalvolin.qos.QosReporter;
import com.dalvolin.qos.QosRequest;
import com.dalvolin.qos.QosResult;
import com.dalvolin.qos.RegionQosManager;
import com.dalvolin.qos.RequestCallback;
import com.dalvolin.qos.ResultCallback;

/**
 * 开启一个QoS会话：网络合适时向目标的QoS控制接口发出开启请求，结果交给回调
 */
public final class QosSessionTask implements Runnable {

    private final QosRequest request;
    private final int qosMode;
    private final TargetInfo target;
    private final int timeLength;
    private final QosHelper helper;
    private final RequestSpec spec;
    private final ResultCallback callback;

    public QosSessionTask(QosRequest request, int qosMode, TargetInfo target, int timeLength, QosHelper helper,
                          RequestSpec spec, ResultCallback callback) {
        this.request = request;
        this.qosMode = qosMode;
        this.target = target;
        this.timeLength = timeLength;
        this.helper = helper;
        this.spec = spec;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // When the network is unsuitable nothing is sent, and the callback, if there is one, gets
        // an error tagged with the request ID.
        if (!helper.isEligibleNetwork(spec.getOptions())) {
            if (callback != null) {
                callback.onResult(QosResult.ofError(request.id, ErrorCode.REQUEST_ERROR));
            }
            return;
        }
        // Combines the app key and token from spec, this device's IPv4 as text, the target's
        // address, port and protocol, the session length and the region setting.
        OpenParams params = new OpenParams(spec.getAppKey(), spec.getToken(),
                IpUtils.formatIpv4(CommonUtils.getLocalIpv4(spec)), target.remoteIp, target.remotePort,
                target.protocol, timeLength, RegionQosManager.getInstance().getRegionQos());
        // Sent to the target's own control endpoint.
        QosReporter.getInstance().sendRequest(target.controlAPI, qosMode,
                new OpenRequester(request, params), new RequestCallback(callback));
    }
}
