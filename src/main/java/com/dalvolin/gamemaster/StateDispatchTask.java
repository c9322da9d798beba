package com.dalvolin.gamemaster;

final class StateDispatchTask implements Runnable {

    private final AccelManager dispatcher;
    private final SpeedInfo state;

    public StateDispatchTask(AccelManager dispatcher, SpeedInfo state) {
        this.dispatcher = dispatcher;
        this.state = state;
    }

    @Override
    public final void run() {
        this.dispatcher.registerListener(this.state);
    }

}
