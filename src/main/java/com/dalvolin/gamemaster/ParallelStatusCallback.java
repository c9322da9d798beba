package com.dalvolin.gamemaster;

import com.dalvolin.core.parallel.CellularStatusListener;
import com.dalvolin.vpn.VpnManager;

final class ParallelStatusCallback implements CellularStatusListener {

    private ParallelStatusCallback() {
    }

    ParallelStatusCallback(byte unused) {
        this();
    }

    /**
     * Forwards each cellular status to VpnManager as the signal.
     */
    @Override
    public final void onStatus(int status) {
        VpnManager.getInstance().setSignal(status);
    }

}
