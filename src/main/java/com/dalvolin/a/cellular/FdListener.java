/*
 * Callback contract through which the cellular code hands over raw socket descriptors.
 */
package com.dalvolin.a.cellular;

/**
 * Receives the descriptor of a UDP socket bound to the cellular network, or -1 when that network
 * is lost.
 */
public interface FdListener {
    void onFd(int fd);
}
