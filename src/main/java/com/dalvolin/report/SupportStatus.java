/*
 * Holds two flags, supported and open. It compares instances on both flags. toString renders the
 * same JSON that writeTo produces, and falls back to a bracketed form if writing fails.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;
import java.io.StringWriter;

final class SupportStatus implements JsonSerializable {

    private boolean support;
    private boolean open;

    public SupportStatus(boolean support, boolean open) {
        this.support = support;
        this.open = open;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof SupportStatus)) {
            return false;
        }
        SupportStatus that = (SupportStatus) other;
        // Two instances are equal only when both flags match.
        return this.support == that.support && this.open == that.open;
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("support").value(this.support);
        jsonWriter.name("open").value(this.open);
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // 128 is only an initial capacity hint; StringWriter grows as needed.
        StringWriter sw = new StringWriter(128);
        JsonWriter writer = new JsonWriter(sw);
        try {
            writeTo(writer);
            // The writer is closed before sw is read. If writeTo throws IOException, the empty
            // catch falls through to the format below, e.g. "[support=true, open=false]".
            CommonUtils.closeQuietly(writer);
            return sw.toString();
        } catch (IOException e) {
        }
        return String.format("[support=%b, open=%b]", this.support, this.open);
    }

}
