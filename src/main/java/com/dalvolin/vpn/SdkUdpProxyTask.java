/*
 * Reads from VPNJni whether SDK UDP traffic goes through the proxy and stores that answer as the
 * task result.
 */
package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

/**
 * 查询SDK的UDP是否走代理
 */
final class SdkUdpProxyTask extends ResultTask {

    @Override
    public final void run() {
        setResult(VPNJni.getSDKUdpIsProxy());
    }
}
