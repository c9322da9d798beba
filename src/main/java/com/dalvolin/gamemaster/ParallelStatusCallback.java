package com.dalvolin.gamemaster;

import com.dalvolin.a.cellular.FdListener;
import com.dalvolin.vpn.VpnProxyThread;

final class ParallelStatusCallback implements FdListener {

    /**
     * Forwards each cellular socket's descriptor, or -1 when that network is lost, to
     * VpnProxyThread.
     */
    @Override
    public final void onFd(int fd) {
        VpnProxyThread.getInstance().onNewMobileNetworkFd(fd);
    }

}
