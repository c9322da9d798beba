/*
 * Holds the four values of a finished report and provides the JSON helpers that the report classes
 * call. insertJsonObject splices a newly serialized object in as the first member of an existing
 * JSON object. writeCodeField and writeArrayField write optional fields, leaving the key out when
 * the value is null.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.JsonSerializable;

import java.io.IOException;
import java.io.StringWriter;

/**
 * 数据对象：上报内容，以及JSON编码的辅助方法。
 */
public class ReportBase {

    public final String json;
    public final String network;
    public final String gameId;
    public final Carrier carrier;

    /**
     * 把对象的JSON编码插入到 json 中第一个 '{' 之后，作为首个字段（name 为 null 时直接插入对象内容）。
     */
    static String insertJsonObject(String json, String name, JsonSerializable object) throws IOException {
        // If there is no '{', the input is returned unchanged.
        int braceIndex = json.indexOf('{');
        if (braceIndex < 0)
            return json;
        StringWriter sw = new StringWriter(json.length() + 1024);
        if (braceIndex > 0) {
            // Any text before the first brace is copied as is, e.g. a leading '[' in "[{...}]".
            sw.write(json, 0, braceIndex);
        }
        // The JsonWriter's own opening brace replaces the one in json. LastCharWriter drops the
        // final closing brace, so the object stays open for the rest of json. Example: json
        // {"a":1} with name "x" and an object that writes {"k":2} gives {"x":{"k":2} at this
        // stage.
        JsonWriter jsonWriter = new JsonWriter(new LastCharWriter(sw));
        if (name != null) {
            jsonWriter.beginObject();
            jsonWriter.name(name);
        }
        object.writeTo(jsonWriter);
        if (name != null) {
            jsonWriter.endObject();
        }
        // Makes sure the JsonWriter's output is in sw before the rest of json is appended after
        // it.
        jsonWriter.flush();
        // Skips whitespace and control characters after the brace. A comma is added only when the
        // first visible character is not '}': the example gives {"x":{"k":2},"a":1}, while json {}
        // gives {"x":{"k":2}}.
        for (int i = braceIndex + 1, len = json.length(); i < len; ++i) {
            char c = json.charAt(i);
            if (c <= ' ')
                continue;
            else if (c != '}') {
                sw.write(',');
            }
            break;
        }
        sw.write(json, braceIndex + 1, json.length() - braceIndex - 1);
        sw.close();
        return sw.toString();
    }

    /**
     * A null value writes nothing, so the field is left out.
     */
    static void writeCodeField(JsonWriter jsonWriter, String fieldName, ChannelProbe value) throws IOException {
        if (value != null) {
            jsonWriter.name(fieldName).value(value.getCode());
        }
    }

    /**
     * A null iterable leaves out the key, and an empty one writes []. Each element must be
     * non-null.
     */
    static void writeArrayField(JsonWriter jsonWriter, String fieldName, Iterable<AppInfo> array) throws IOException {
        if (array != null) {
            jsonWriter.name(fieldName);
            jsonWriter.beginArray();
            for (AppInfo app : array) {
                app.writeTo(jsonWriter);
            }
            jsonWriter.endArray();
        }
    }

    public ReportBase(String json, String network, String gameId, Carrier carrier) {
        this.json = json;
        this.network = network;
        this.gameId = gameId;
        this.carrier = carrier;
    }

}
