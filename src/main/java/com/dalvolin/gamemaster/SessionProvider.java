/*
 * A shared auth context that is valid only while NetworkMonitor reports a connection. Its session
 * is always the same LogReporter, so auth log entries reach the report listener.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.auth.AuthContext;
import com.dalvolin.report.ChannelType;

final class SessionProvider implements AuthContext {

    public static final AuthContext instance = new SessionProvider();

    private static final ChannelType logSink = new LogReporter();

    @Override
    public final boolean isValid() {
        return NetworkMonitor.getInstance().isConnected();
    }

    @Override
    public final ChannelType getSession() {
        return logSink;
    }
}
