/*
 * Package-private seam over a network handle that lets sockets be bound to it and its state be
 * read without exposing the platform type.
 */
package com.dalvolin.a.cellular;

import android.content.Context;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.DatagramSocket;

/**
 * A network that sockets can be bound to.
 */
interface NetworkBinder {

    void bindSocket(DatagramSocket socket) throws IOException;

    NetworkInfo getNetworkInfo(Context context);
}
