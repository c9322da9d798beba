/*
 * Writes a time length and a security token as one JSON object, and its toString gives the same
 * JSON text.
 */
package com.dalvolin.qos;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;
import java.io.StringWriter;

final class TokenJsonWriter implements JsonSerializable {

    private final String securityToken;
    private final int timeLength;

    public TokenJsonWriter(int timeLength, String securityToken) {
        this.timeLength = timeLength;
        this.securityToken = securityToken;
    }

    @Override
    public final void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
            // timeLength is always written as a number before the token string.
            jsonWriter.name("timeLength").value(this.timeLength);
            CommonUtils.writeNamedString(jsonWriter, "securityToken", securityToken);
        jsonWriter.endObject();
    }

    @Override
    public final String toString() {
        // The JSON is written into a StringWriter and flushed before the buffer is read. If
        // writing fails, toString falls back to a bracketed plain-text form of both fields.
        StringWriter stringWriter = new StringWriter(512);
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        try {
            writeTo(jsonWriter);
            jsonWriter.flush();
            return stringWriter.toString();
        } catch (IOException cause) {
            return String.format("[time=%d, token=%s]", timeLength, securityToken);
        } finally {
            CommonUtils.closeQuietly(jsonWriter);
        }
    }
}
