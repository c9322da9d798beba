package com.dalvolin.gamemaster;

final class ParallelIndexTask implements Runnable {

    private VpnCallbackAdapter adapter;
    private int index;

    ParallelIndexTask(VpnCallbackAdapter detectCallback, int index) {
        adapter = detectCallback;
        this.index = index;
    }

    @Override
    public final void run() {
        adapter.manager.setLatency(this.index);
    }
}
