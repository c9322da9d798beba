/*
 * Bridges ConnectivityManager callbacks to one CellularWatcher: an available network is wrapped in
 * a BoundNetwork and passed to createFd, and a lost network triggers onNetworkLost.
 */
package com.dalvolin.a.cellular;

import android.net.ConnectivityManager;
import android.net.Network;

final class NetworkCallbackAdapter extends ConnectivityManager.NetworkCallback {

    private final CellularWatcher watcher;

    public NetworkCallbackAdapter(CellularWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void onAvailable(Network network) {
        watcher.createFd(new BoundNetwork(network));
    }

    @Override
    public final void onLost(Network network) {
        watcher.onNetworkLost();
    }

}
