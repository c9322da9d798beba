/*
 * Wraps a port rule so that VpnProxyThread.putSupportGame receives it on whichever thread runs
 * this task.
 */
package com.dalvolin.vpn;

import com.dalvolin.portal.PortRule;

/**
 * 处理端口规则请求
 */
final class RequestActionTask implements Runnable {

    private PortRule request;

    RequestActionTask(PortRule request) {
        this.request = request;
    }

    @Override
    public final void run() {
        VpnProxyThread.putSupportGame(request);
    }
}
