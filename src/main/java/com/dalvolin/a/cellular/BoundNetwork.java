/*
 * Adapts an Android Network to NetworkBinder, so callers bind datagram sockets to that network and
 * read its connection info through one interface.
 */
package com.dalvolin.a.cellular;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.DatagramSocket;

final class BoundNetwork implements NetworkBinder {

    private final Network network;

    BoundNetwork(Network network) {
        this.network = network;
    }

    @Override
    public final void bindSocket(DatagramSocket socket) throws IOException {
        // Traffic of the socket then goes over this network instead of the default route. A failed
        // bind throws IOException.
        network.bindSocket(socket);
    }

    @Override
    public final NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is unavailable. ConnectivityManager may also return
        // null for a network it no longer knows.
        return cm == null ? null : cm.getNetworkInfo(network);
    }
}
