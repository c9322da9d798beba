package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

/**
 * 加速查询
 */
final class AccelQueryTask extends ResultTask {

    private AccelParams request;
    private VpnProxyThread outer;

    AccelQueryTask(VpnProxyThread outer, AccelParams request) {
        this.outer = outer;
        this.request = request;
    }

    @Override
    public final void run() {
        // Unlike the sibling tasks, this one keeps outer and initialises through it.
        setResult(VpnProxyThread.initProxy(outer, request));
    }
}
