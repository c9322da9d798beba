/*
 * Reads a JSON reply object and keeps its integer resultCode, which defaults to -1 when the field
 * is absent. parse owns the reader and closes it after parsing. parseResult walks the object,
 * skips unknown fields and turns runtime parse failures into IOException.
 */
package com.dalvolin.qos;

import android.util.JsonReader;

import com.dalvolin.core.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class ResponseResultParser {

    public final int resultCode;

    private ResponseResultParser(int resultCode, String errorInfo) {
        this.resultCode = resultCode;
    }

    public static ResponseResultParser parse(InputStream contentStream) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(contentStream));
        try {
            return parseResult(reader);
        } finally {
            CommonUtils.closeQuietly(reader);
        }
    }

    private static ResponseResultParser parseResult(JsonReader reader) throws IOException {
        int resultCode = -1;
        String errorInfo = null;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("resultCode".equals(name)) {
                    resultCode = reader.nextInt();
                } else if ("errorInfo".equals(name)) {
                    errorInfo = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (RuntimeException cause) {
            // Runtime failures, such as a non-integer resultCode, reach callers as an IOException
            // that has no message and no cause.
            throw new IOException();
        }
        return new ResponseResultParser(resultCode, errorInfo);
    }
}
