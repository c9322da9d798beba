/*
 * Carries one SpeedInfo to an AccelManager's onRepairReport when run, so the call can be queued as
 * a Runnable instead of made inline.
 */
package com.dalvolin.gamemaster;

final class StateDispatchTask implements Runnable {

    private final AccelManager dispatcher;
    private final SpeedInfo report;

    public StateDispatchTask(AccelManager dispatcher, SpeedInfo report) {
        this.dispatcher = dispatcher;
        this.report = report;
    }

    @Override
    public final void run() {
        this.dispatcher.onRepairReport(this.report);
    }

}
