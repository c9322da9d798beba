/*
 * Groups a user id, report type, version and a list of events into one JSON object. The class is
 * also Iterable over its events. writeTo walks the events through that same iterator, and each
 * event writes its own nested object.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 数据对象：多个事件对象集合。
 * 这是用于JSON编码的数据对象。
 */
public final class EventBatch implements JsonSerializable, Iterable<ReportEvent> {

    private DalvolinUser id;
    private ReportType type;
    private VersionInfo version;
    private final List<ReportEvent> events;

    public EventBatch(DalvolinUser id,
               ReportType type,
               VersionInfo version,
               List<ReportEvent> events) {
        this.id = id;
        this.type = type;
        this.version = version;
        this.events = events;
    }

    @Override
    public Iterator<ReportEvent> iterator() {
        // A null list falls back to an empty iterator, so iteration never dereferences the null
        // list.
        return this.events != null ? this.events.iterator() : new EmptyEventIterator();
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();

        CommonUtils.writeNamedObject(jsonWriter, "id", this.id);
        ReportBase.writeCodeField(jsonWriter, "type", this.type);
        CommonUtils.writeNamedObject(jsonWriter, "version", this.version);

        // Both null and empty lists drop the events key entirely, unlike writeArrayField, which
        // writes [] for an empty list.
        boolean hasEvents = this.events != null && !this.events.isEmpty();
        if (hasEvents) {
            jsonWriter.name("events");
            jsonWriter.beginArray();
            {
                for (ReportEvent event : this) {
                    // Each element must be non-null, or this call throws NullPointerException.
                    event.writeTo(jsonWriter);
                }
            }
            jsonWriter.endArray();
        }

        jsonWriter.endObject();
    }

}
