/*
 * Passes the result of an ISP lookup to the `AccelNodeListManager` it was built for. It keeps a
 * strong reference to that manager until it is released.
 */
package com.dalvolin.portal;

import com.dalvolin.a.netrequest.IspResultListener;

/**
 * ISP信息的监听者，收到ISP信息时通知 AccelNodeListManager
 */
final class ConnectionStateListener implements IspResultListener {

    private AccelNodeListManager manager;

    ConnectionStateListener(AccelNodeListManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(Isp isp) {
        // A null ISP reaches the manager as "no network" and still triggers a refresh.
        this.manager.onIspChanged(isp);
    }
}
