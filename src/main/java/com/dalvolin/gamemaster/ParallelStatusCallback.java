package com.dalvolin.gamemaster;

import com.dalvolin.a.cellular.FdListener;
import com.dalvolin.vpn.VpnProxyThread;

final class ParallelStatusCallback implements FdListener {

    /**
     * Forwards each cellular status to VpnProxyThread as the signal.
     */
    @Override
    public final void onFd(int status) {
        VpnProxyThread.getInstance().onNewMobileNetworkFd(status);
    }

}
