/*
 * Pairs an error type with a text detail. It writes them as a JSON object with the type as its
 * integer code, and compares two instances field by field.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;

/**
 * 数据对象：<b>类型与详细说明</b>。
 * 这是用于JSON编码的数据对象。
 */
public final class DetailedType implements JsonSerializable {

    private ErrorType type;
    private String detail;

    public DetailedType(ErrorType type, String detail) {
        this.type = type;
        this.detail = detail;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof DetailedType)) {
            return false;
        }
        DetailedType that = (DetailedType) other;
        // Requires this instance's detail and type to be non-null, or a NullPointerException is
        // thrown; a null in the other instance just yields false.
        return this.detail.equals(that.detail) && this.type.equals(that.type);
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();

        // A null type leaves out the type key.
        ReportBase.writeCodeField(jsonWriter, "type", this.type);
        CommonUtils.writeNamedString(jsonWriter, "detail", this.detail);

        jsonWriter.endObject();
    }

}
