/*
 * Eager singleton Handler on the main Looper; every task posted to it runs on the application's
 * main thread.
 */
package com.dalvolin.gamemaster;

import android.os.Handler;
import android.os.Looper;

final class MainThreadHandler extends Handler {

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    private final static MainThreadHandler instance = new MainThreadHandler();

    public final static MainThreadHandler getInstance() {
        return instance;
    }

}
