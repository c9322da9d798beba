/*
 * Models one event as an id, a timestamp and string parameters. Instances compare by value,
 * including parameter contents, and the class is Iterable over its parameter entries. writeTo uses
 * that iterator to emit the parameters as an array of key/value objects.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.JsonSerializable;
import com.dalvolin.core.util.StringUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * 一个事件，包含事件ID、事件时间戳、多个事件参数。
 * 这是用于JSON编码的数据对象。
 */
public final class ReportEvent implements JsonSerializable, Iterable<Map.Entry<String, String>> {

    private String id;

    private long time;

    private final Map<String, String> params;

    public ReportEvent(String id, long time, Map<String, String> params) {
        this.id = id;
        this.time = time;
        this.params = params;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (!(obj instanceof ReportEvent))
            return false;
        ReportEvent that = (ReportEvent) obj;
        // The cheapest check runs first, before the string and map comparisons.
        if (this.time != that.time)
            return false;
        if (!StringUtils.isEqual(this.id, that.id))
            return false;
        if (this.params != null) {
            if (that.params == null)
                return false;
            // The size check runs first, so the loop only has to walk this map's entries and look
            // each key up in the other map.
            if (this.params.size() != that.params.size())
                return false;
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // A key missing from that.params looks up as null, so it is compared against this
                // entry's value through StringUtils.isEqual.
                if (!StringUtils.isEqual(value, that.params.get(key)))
                    return false;
            }
        } else {
            if (that.params != null)
                return false;
        }
        return true;
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        return this.params != null ? this.params.entrySet().iterator() : new EmptyParamIterator();
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();

        // JsonWriter.value writes a null String as the JSON literal null, so a null id still
        // produces "id":null and is not left out.
        jsonWriter.name("id").value(this.id);
        jsonWriter.name("time").value(this.time);

        int paramCount = this.params == null ? 0 : this.params.size();
        // Null and empty maps both leave out the parameter array.
        if (paramCount > 0) {
            jsonWriter.name("paras");
            jsonWriter.beginArray();

            // Entries come out in the map's iteration order; e.g. {a=1} becomes
            // "paras":[{"key":"a","value":"1"}].
            for (Map.Entry<String, String> e : this) {
                jsonWriter.beginObject();
                jsonWriter.name("key").value(e.getKey());
                jsonWriter.name("value").value(e.getValue());
                jsonWriter.endObject();
            }

            jsonWriter.endArray();
        }


        jsonWriter.endObject();
    }

}
