package com.dalvolin.portal;

import com.dalvolin.core.netrequest.IspChangeListener;

/**
 * ISP信息的监听者，收到ISP信息时通知 AccelNodeListManager
 */
final class ConnectionStateListener implements IspChangeListener {

    private AccelNodeListManager manager;

    ConnectionStateListener(AccelNodeListManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onIspChanged(Isp isp) {
        // Forwards every report, including null for no network.
        this.manager.onIspChanged(isp);
    }
}
