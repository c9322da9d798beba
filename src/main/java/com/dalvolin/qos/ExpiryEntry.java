/*
 * Mutable pair of a QoS id and its expiry time in elapsed-realtime milliseconds.
 */
package com.dalvolin.qos;

final class ExpiryEntry {
    public final int id;
    public long expireTime;

    public ExpiryEntry(int id, long expireTime) {
        this.id = id;
        this.expireTime = expireTime;
    }
}
