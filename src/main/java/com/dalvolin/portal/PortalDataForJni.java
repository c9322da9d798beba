/*
 * Holds a tagged set of integer fields and moves it to and from JSON. A FieldSpec array fixes the
 * field order: values[i] belongs to specs[i], both for writing and for toPairs. writeTo emits
 * {"cache_tag": tag, "content": {name: int, ...}}. parseStream reads that same shape back, while
 * parseBytes reads only the inner content object, and the tag comes from elsewhere.
 */
package com.dalvolin.portal;

import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Pair;

import com.dalvolin.core.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 固化的数据，以json格式读写，该数据用于JNI.
 */
public final class PortalDataForJni extends TaggedData {

    private final FieldSpec[] specs;
    private final Integer[] values;

    public PortalDataForJni(String tag, FieldSpec[] specs, Integer[] values) {
        super(tag);
        this.specs = specs;
        this.values = values;
    }

    @Override
    public final String getTypeName() {
        return "PortalDataForJni";
    }

    @Override
    public final void writeTo(OutputStream os) throws IOException {
        JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(os));
        try {
            jsonWriter.beginObject();
            jsonWriter.name("cache_tag").value(this.getTag());
            jsonWriter.name("content");
            writeValues(jsonWriter, this.values);
            jsonWriter.endObject();
        } finally {
            // Closing the JsonWriter also closes the caller's stream.
            CommonUtils.closeQuietly(jsonWriter);
        }
    }

    private void writeValues(JsonWriter jsonWriter, Integer[] values) throws IOException {
        jsonWriter.beginObject();
        for (int i = 0; i < specs.length; ++i) {
            FieldSpec spec = specs[i];
            Integer value = values[i];
            // Null fields are omitted, so reading the output back yields null for them again.
            if (value != null) {
                jsonWriter.name(spec.name).value(value.intValue());
            }
        }
        jsonWriter.endObject();
    }

    static ParsedPortalData parseStream(InputStream is, FieldSpec[] spec) throws IOException {
        String tag = null;
        Integer[] values = null;
        JsonReader reader = new JsonReader(new InputStreamReader(is));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("cache_tag".equals(name)) {
                    tag = reader.nextString();
                } else if ("content".equals(name)) {
                    values = readValues(reader, spec);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (RuntimeException e) {
            throw new IOException();
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        // Both cache_tag and content are required; if either is missing, parsing fails with
        // "Invalid input".
        if (tag != null && values != null) {
            return new ParsedPortalData(tag, values);
        }
        throw new IOException("Invalid input");
    }

    /**
     * Each name goes to the first spec with that name. Unknown names are skipped, and absent
     * fields stay null. Example: specs a and b with content {"b": 5, "x": "y"} give [null, 5]. A
     * repeated name keeps its last value.
     */
    private static Integer[] readValues(JsonReader reader, FieldSpec[] specs) throws IOException {
        Integer[] result = new Integer[specs.length];
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            boolean find = false;
            for (int i = 0; i < specs.length; ++i) {
                if (specs[i].name.equals(name)) {
                    result[i] = reader.nextInt();
                    find = true;
                    break;
                }
            }
            if (!find) {
                reader.skipValue();
            }
        }
        reader.endObject();
        return result;
    }

    /**
     * Unlike parseStream, this method does not convert runtime exceptions from bad field types.
     */
    static Integer[] parseBytes(byte[] data, FieldSpec[] specs) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(data)));
        try {
            return readValues(reader, specs);
        } finally {
            CommonUtils.closeQuietly(reader);
        }
    }

    @Override
    public final String toString() {
        ByteArrayOutputStream os = new ByteArrayOutputStream(512);
        try {
            writeTo(os);
            return os.toString();
        } catch (IOException e) {
            // If writing fails, the result falls back to Object's default text.
            return super.toString();
        } finally {
            CommonUtils.closeQuietly(os);
        }
    }

    /**
     * Pairs each non-null value with its spec's key. Example: keys 10 and 20 with values [null, 7]
     * give one pair, (20, 7).
     */
    public final List<Pair<Integer, Integer>> toPairs() {
        int len = values.length;
        List<Pair<Integer, Integer>> result = new ArrayList<>(len);
        for (int i = 0; i < len; ++i) {
            Integer v = values[i];
            if (v != null) {
                result.add(new Pair<>(specs[i].key, v));
            }
        }
        return result;
    }

}
