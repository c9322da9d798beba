/*
 * Registers ConnectivityManager network requests and keeps their callbacks in a list so a later
 * unregister can find them by index. register builds a request for internet capability on one
 * transport, chosen through TransportTypeMap, and returns the slot id or -1. unregister empties
 * the slot and releases the callback. init must run first, or both throw IllegalStateException.
 */
package com.dalvolin.a.cellular;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.dalvolin.core.DalvolinLog;

import java.util.ArrayList;
import java.util.List;

final class NetworkRequester {

    private static NetworkRequester instance;

    /**
     * The index is the id handed to callers; freed slots hold null until register reuses them.
     */
    private final List<ConnectivityManager.NetworkCallback> callbacks = new ArrayList<>(8);

    public static void init(Context context) {
        if (instance == null) {
            instance = new NetworkRequester();
        }
    }

    private NetworkRequester() {
    }

    /**
     * 请求给定传输类型的网络，返回回调在列表中的 id，失败返回 -1
     */
    static int register(Context context, int transportType, CellularWatcher watcher) {
        if (instance == null) {
            throw new IllegalStateException();
        }
        int id = -1;
        NetworkCallbackAdapter networkCallback = new NetworkCallbackAdapter(watcher);
        try {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            int transport;
            // A slot left at 0 in TransportTypeMap falls to the cellular default. A transportType
            // outside 1 to 5 throws ArrayIndexOutOfBoundsException, which the outer catch turns
            // into -1.
            switch (TransportTypeMap.transportMap[transportType - 1]) {
                case 1:
                    transport = NetworkCapabilities.TRANSPORT_WIFI;
                    break;
                case 2:
                    transport = NetworkCapabilities.TRANSPORT_BLUETOOTH;
                    break;
                case 3:
                    transport = NetworkCapabilities.TRANSPORT_ETHERNET;
                    break;
                case 4:
                    transport = NetworkCapabilities.TRANSPORT_VPN;
                    break;
                default:
                    transport = NetworkCapabilities.TRANSPORT_CELLULAR;
                    break;
            }
            builder.addTransportType(transport);
            NetworkRequest request = builder.build();
            ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A failed requestNetwork is logged and returns -1; nothing is stored, so nothing is
            // unregistered later.
            try {
                connMgr.requestNetwork(request, networkCallback);
            } catch (RuntimeException e) {
                DalvolinLog.error("AcmeParallel", e.getMessage());
                DalvolinLog.error("AcmeParallel", "requestNetwork() failed !!!");
                return id;
            }
        } catch (RuntimeException e) {
            return id;
        }
        synchronized (instance.callbacks) {
            // Scans from the end and reuses the highest-index empty slot; for example, with slots
            // [A, null, null] the callback goes to id 2. The list grows only when no slot is
            // empty.
            for (id = instance.callbacks.size() - 1; id >= 0; --id) {
                if (instance.callbacks.get(id) == null) {
                    instance.callbacks.set(id, networkCallback);
                    return id;
                }
            }
            instance.callbacks.add(networkCallback);
            id = instance.callbacks.size() - 1;
            return id;
        }
    }

    static void unregister(Context context, int id) {
        if (instance == null) {
            throw new IllegalStateException();
        }
        ConnectivityManager.NetworkCallback callback;
        synchronized (instance.callbacks) {
            // The id must be below the list size, or get throws IndexOutOfBoundsException and the
            // slot is left as it was.
            callback = instance.callbacks.get(id);
            instance.callbacks.set(id, null);
        }
        // The system call runs outside the lock, and the slot is already null, so a concurrent
        // register may reuse this id at once.
        ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        connMgr.unregisterNetworkCallback(callback);
    }
}
