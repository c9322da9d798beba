/*
 * Keeps at most one cellular network watch alive for the process. startWatch, synchronized on the
 * singleton, unregisters any previous watch, makes sure NetworkRequester is initialized, and
 * registers a new CellularWatcher for the given listener, keeping the returned slot id.
 */
package com.dalvolin.a.cellular;

import android.content.Context;

import com.dalvolin.core.DalvolinLog;

/**
 * 利用 Android Native 的 {@link android.net.NetworkRequest} 构造 DatagramSocket，
 * 将其转为 fd，交给回调处理。
 */
public final class NetworkWatcher {

    private static final NetworkWatcher instance = new NetworkWatcher();

    /**
     * Holds the slot id from NetworkRequester.register; -1 means no watch is registered, which is
     * also the state after a failed register.
     */
    private int watchId = -1;

    private NetworkWatcher() {
    }

    public static NetworkWatcher getInstance() {
        return instance;
    }

    /**
     * 检测网络请求状态
     */
    public final synchronized void startWatch(Context context, FdListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener can not be null");
        }
        if (watchId >= 0) {
            if (AuthInfo.isSupported()) {
                NetworkRequester.unregister(context, watchId);
            }
            watchId = -1;
        }
        boolean ok = false;
        if (AuthInfo.isSupported()) {
            NetworkRequester.init(context);
            ok = true;
        }
        if (ok) {
            int transportType = TransportType.TYPE_CELLULAR;
            CellularWatcher cellularWatcher = new CellularWatcher(context, listener);
            watchId = AuthInfo.isSupported() ? NetworkRequester.register(context, transportType, cellularWatcher) : -1;
            DalvolinLog.debug("AcmeParallel", "Cellular network watch ok, id=" + watchId);
        } else {
            DalvolinLog.warn("AcmeParallel", "NetworkWatcher.init() failed");
        }
    }


}
