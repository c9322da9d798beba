package com.dalvolin.gamemaster;

final class SetLatencyTask implements Runnable {

    private VpnCallbackAdapter adapter;
    private int latency;

    SetLatencyTask(VpnCallbackAdapter adapter, int latency) {
        this.adapter = adapter;
        this.latency = latency;
    }

    @Override
    public final void run() {
        adapter.manager.setLatency(this.latency);
    }
}
