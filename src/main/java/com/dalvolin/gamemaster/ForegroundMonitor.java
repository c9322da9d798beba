/*
 * Singleton that delivers game foreground changes to the listeners held by its CallbackHolder
 * base, always on the main thread through a ForegroundNotifyTask.
 */
package com.dalvolin.gamemaster;

import android.util.Log;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.core.util.ThreadUtils;

final class ForegroundMonitor extends CallbackHolder {

    private ForegroundMonitor() {
    }

    private static final ForegroundMonitor instance = new ForegroundMonitor();

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    public final void onForegroundChanged(boolean foreground) {
        if (DalvolinLog.isTagEnabled("DalvolinGameMaster")) {
            Log.d("DalvolinGameMaster", "Game foreground changed: " + foreground);
        }
        // A null result means there are no listeners, so nothing is dispatched; on the main thread
        // listeners run before this method returns, otherwise later via the main Handler.
        Iterable itr = copyListeners();
        if (itr != null) {
            Runnable task = new ForegroundNotifyTask(itr, foreground);
            if (ThreadUtils.isMainThread()) {
                task.run();
            } else {
                MainThreadHandler.getInstance().post(task);
            }
        }
    }

}
