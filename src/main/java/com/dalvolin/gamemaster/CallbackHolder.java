/*
 * Keeps registered listeners in a lock-guarded list that skips duplicates by equals, and hands out
 * copies so callers can iterate outside the lock while others add.
 */
package com.dalvolin.gamemaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类持有用户回调
 */
abstract class CallbackHolder {

    private final List listeners = new ArrayList();

    public final void addListener(Object listener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    protected final List copyListeners() {
        synchronized (this.listeners) {
            return new ArrayList(this.listeners);
        }
    }

}
