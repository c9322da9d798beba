package com.dalvolin.gamemaster;

final class StateDispatchTask implements Runnable {

    private final AccelManager dispatcher;
    private final RepairReport report;

    public StateDispatchTask(AccelManager dispatcher, RepairReport report) {
        this.dispatcher = dispatcher;
        this.report = report;
    }

    @Override
    public final void run() {
        this.dispatcher.onRepairReport(this.report);
    }

}
