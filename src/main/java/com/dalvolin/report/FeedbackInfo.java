/*
 * Wraps one feedback string and writes it as a one-field JSON object. The text is stored as given,
 * and its length is not checked.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;

/**
 * 数据对象：用户对网络延迟质量的反馈，写作 {"content": ...}
 */
public final class FeedbackInfo implements JsonSerializable {

    private final String content;

    public FeedbackInfo(String content) {
        this.content = content;
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        CommonUtils.writeNamedString(jsonWriter, "content", this.content);
        jsonWriter.endObject();
    }
}
