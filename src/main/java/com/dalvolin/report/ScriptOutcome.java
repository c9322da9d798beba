/*
 * Holds a script execution result and a note, and writes them as a JSON object. The result is
 * written as its integer code.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;

/**
 * 数据对象:<b>脚本执行结果</b>。
 * 这是用于JSON编码的数据对象。
 */
public final class ScriptOutcome implements JsonSerializable {

    /**
     * "执行结果"枚举量：使用 {@link ScriptResult} 的 code 字段的值上报。
     */
    private ScriptResult result;

    /**
     * 备注信息
     */
    private String note;

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // ScriptResult does not implement ChannelProbe, so its code field is read directly. A null
        // result leaves out the key.
        if (this.result != null) {
            jsonWriter.name("result").value(this.result.code);
        }
        CommonUtils.writeNamedString(jsonWriter, "note", this.note);

        jsonWriter.endObject();
    }

}
