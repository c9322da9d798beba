/*
 * Calls onForegroundChanged with one fixed flag on every listener, in iteration order; an
 * exception from one listener stops delivery to the listeners after it.
 */
package com.dalvolin.gamemaster;

final class ForegroundNotifyTask implements Runnable {

    private final Iterable<ForegroundListener> listeners;
    private final boolean foreground;

    public ForegroundNotifyTask(Iterable<ForegroundListener> listeners, boolean foreground) {
        this.listeners = listeners;
        this.foreground = foreground;
    }

    @Override
    public final void run() {
        for (ForegroundListener listener : listeners) {
            listener.onForegroundChanged(foreground);
        }
    }
}
