/*
 * Reads an open-QoS reply object into two strings and skips every other field. Parsing never
 * throws: after malformed JSON or a read failure it keeps the fields read before the failure. The
 * reader is always closed.
 */
package com.dalvolin.qos;

import android.util.JsonReader;

import com.dalvolin.core.CommonUtils;

import java.io.IOException;

/**
 * 开启QoS的应答：会话ID与加速ID。读不出的值为null
 */
final class AccelParamsCreator {

    public final String sessionId;
    public final String speedId;

    private AccelParamsCreator(String sessionId, String speedId) {
        this.sessionId = sessionId;
        this.speedId = speedId;
    }

    /**
     * This method consumes and closes the reader, so the caller must not read from it afterwards.
     */
    static AccelParamsCreator parse(JsonReader reader) {
        String sessionId = null;
        String speedId = null;
        try {
            reader.beginObject();
            // For example, {"sessionId":"a","x":1} gives sessionId "a" and speedId null.
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("sessionId".equals(name)) {
                    sessionId = CommonUtils.readNullableString(reader);
                } else if ("speedId".equals(name)) {
                    speedId = CommonUtils.readNullableString(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException | RuntimeException e) {
            // keeps what was read
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        return new AccelParamsCreator(sessionId, speedId);
    }
}
