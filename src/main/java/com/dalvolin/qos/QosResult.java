/*
 * Immutable outcome of a QoS request, which RequestCallback uses to update the cache and then
 * passes to the listener.
 */
package com.dalvolin.qos;

import java.util.Locale;

/**
 * 请求的结果
 */
public final class QosResult {

    public final int id;

    public final ErrorCode error;

    public final String sessionId;

    public final String speedId;

    public final int timeLength;

    public QosResult(
            int id,
            ErrorCode error,
            String sessionId,
            String speedId,
            int timeLength) {
        this.id = id;
        this.error = error;
        this.sessionId = sessionId;
        this.speedId = speedId;
        this.timeLength = timeLength;
    }

    public static QosResult ofError(int id, ErrorCode error) {
        // Error results carry no session or speed id and a zero time length.
        return new QosResult(id, error, null, null, 0);
    }

    @Override
    public final String toString() {
        final Locale locale = Locale.getDefault();
        // error must be non-null here, since its description is read.
        return String.format(locale, "[id=%d, Error=%s, SessionId=%s, SpeedId=%s, TimeLength=%d]",
                id, error.description, sessionId, speedId, timeLength);
    }}
