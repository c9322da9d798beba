/*
 * Holds whether an ISP feature is supported and open, plus the ISP name. It compares instances by
 * all three values. toString renders the same JSON that writeTo produces, and falls back to a
 * plain bracketed form if writing fails.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;
import java.io.StringWriter;

final class IspStatus implements JsonSerializable {

    private boolean support;
    private boolean open;
    private String isp;

    public IspStatus(boolean support, boolean open, String isp) {
        this.support = support;
        this.open = open;
        this.isp = isp;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof IspStatus)) {
            return false;
        }
        IspStatus that = (IspStatus) other;
        // The booleans are compared with ==, and the nullable isp string is compared through
        // CommonUtils.objectsEqual.
        return this.support == that.support
                && this.open == that.open
                && CommonUtils.objectsEqual(this.isp, that.isp);
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("support").value(this.support);
        jsonWriter.name("open").value(this.open);
        CommonUtils.writeNamedString(jsonWriter, "isp", this.isp);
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
            // catch falls through to the format below, e.g. "[support=true, open=false,
            // isp=null]".
            CommonUtils.closeQuietly(writer);
            return sw.toString();
        } catch (IOException e) {
        }
        return String.format("[support=%b, open=%b, isp=%s]",
                this.support, this.open, this.isp);
    }

}
