package com.dalvolin.gamemaster;

/**
 * Runnable that delivers one pause flag to every listener, so a notification can be posted to a
 * handler.
 */
final class NotifyTask implements Runnable {

    public NotifyTask(Iterable<VpnStateListener> listeners, boolean isPause) {
        this.listeners = listeners;
        this.isPause = isPause;
    }

    @Override
    public final void run() {
        notifyListeners(listeners, isPause);
    }

    /**
     * Runs on the caller's thread. An empty iterable does nothing.
     */
    public static void notifyListeners(Iterable<VpnStateListener> listeners, boolean isPause) {
        for (VpnStateListener listener : listeners) {
            listener.onPauseChange(isPause);
        }
    }

    private final Iterable<VpnStateListener> listeners;
    private final boolean isPause;
}
