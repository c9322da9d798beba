package com.dalvolin.gamemaster;

/**
 * Runnable that delivers one acceleration flag to every listener, so a notification can be posted
 * to a handler.
 */
final class NotifyTask implements Runnable {

    public NotifyTask(Iterable<VpnStateListener> listeners, boolean accel) {
        this.listeners = listeners;
        this.accel = accel;
    }

    @Override
    public final void run() {
        notifyListeners(listeners, accel);
    }

    /**
     * Runs on the caller's thread. An empty iterable does nothing.
     */
    public static void notifyListeners(Iterable<VpnStateListener> listeners, boolean accel) {
        for (VpnStateListener listener : listeners) {
            listener.onAccelChange(accel);
        }
    }

    private final Iterable<VpnStateListener> listeners;
    private final boolean accel;
}
