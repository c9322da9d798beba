/*
 * Deferred call that, when run, passes the stored latency to setLatency on the given adapter's
 * manager field.
 */
package com.dalvolin.gamemaster;

final class ParallelIndexTask implements Runnable {

    private VpnCallbackAdapter adapter;
    private int latency;

    ParallelIndexTask(VpnCallbackAdapter adapter, int latency) {
        this.adapter = adapter;
        this.latency = latency;
    }

    @Override
    public final void run() {
        adapter.manager.setLatency(this.latency);
    }
}
