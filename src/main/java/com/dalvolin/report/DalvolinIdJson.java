/*
 * Wraps an id string so it can be written as a JSON object and compared by value.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;

public final class DalvolinIdJson implements JsonSerializable {

    private String id;

    /* package */ DalvolinIdJson(String id) {
        this.id = id;
    }

    @Override
    public final void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // Produces {"id": value}; Android's JsonWriter writes a null id as JSON null.
        jsonWriter.name("id").value(id);
        jsonWriter.endObject();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof DalvolinIdJson)) {
            return false;
        }
        DalvolinIdJson that = (DalvolinIdJson) o;
        return CommonUtils.objectsEqual(this.id, that.id);
    }

}
