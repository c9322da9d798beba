/*
 * A host and port pair with value equality and a "[host:port]" string form. A host may be null, as
 * in `ServerConfig.DEBUG`.
 */
package com.dalvolin.portal;

import com.dalvolin.core.CommonUtils;

public final class Endpoint {

    public final String host;
    public final int port;

    public Endpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public final boolean equals(Object obj) {
        // `Object.equals` is an identity check, so the same instance returns true at once.
        if (super.equals(obj)) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof Endpoint) {
            Endpoint other = (Endpoint) obj;
            // Two endpoints are equal when both the port and the host match. The host comparison
            // goes through `CommonUtils.objectsEqual`.
            return this.port == other.port &&
                    CommonUtils.objectsEqual(this.host, other.host);
        }
        return false;
    }

    @Override
    public final String toString() {
        return String.format("[%s:%d]", host, port);
    }
}
