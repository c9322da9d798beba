/*
 * Captures an acceleration start or stop report and writes it as one JSON object. The constructor
 * stamps the current time itself, while every other value comes from the caller. writeTo then
 * emits id, time, startType, nodeNum, gameNum, scriptResult, appList, version and type, in that
 * order. Null id, startType, type and appList leave their keys out.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;
import java.util.List;

/**
 * 数据对象：<b>加速启动/停止上报</b>。
 * 这是用于JSON编码的数据对象。
 */
public final class AccelStartReport implements JsonSerializable {

    private DalvolinUser id;

    /**
     * 时间戳。（单位：秒）
     */
    private long time;

    private StartType startType;

    /**
     * 加速节点数量。
     */
    private int nodeNum;

    /**
     * 加速游戏数量。
     */
    private int gameNum;

    /**
     * 加速游戏列表。
     */
    private final List<AppInfo> appList;

    private ScriptOutcome scriptResult;

    private VersionInfo version;

    private ReportType type;

    public AccelStartReport(DalvolinUser id,
                     StartType startType,
                     int nodeOwnedCount,
                     int gameOwnedCount,
                     ScriptOutcome scriptResult,
                     List<AppInfo> appList,
                     VersionInfo version,
                     ReportType reportType) {
        this.id = id;
        // Whole seconds since the epoch; integer division truncates, so 1234567 ms becomes 1234.
        this.time = System.currentTimeMillis() / 1000;
        this.startType = startType;
        this.nodeNum = nodeOwnedCount;
        this.gameNum = gameOwnedCount;
        this.scriptResult = scriptResult;
        // Only the reference is kept, so the caller's later changes to the list show up in the
        // next writeTo.
        this.appList = appList;
        this.version = version;
        this.type = reportType;
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        if (this.id != null) {
            jsonWriter.name("id");
            this.id.writeTo(jsonWriter);
        }
        jsonWriter.name("time").value(this.time);
        // StartType does not implement ChannelProbe, so its public code field is read directly
        // instead of going through writeCodeField.
        if (this.startType != null)
            jsonWriter.name("startType").value(this.startType.code);
        CommonUtils.writeNamedUnsigned(jsonWriter, "nodeNum", this.nodeNum);
        CommonUtils.writeNamedUnsigned(jsonWriter, "gameNum", this.gameNum);
        CommonUtils.writeNamedObject(jsonWriter, "scriptResult", this.scriptResult);
        // A null list leaves out the appList key, while an empty list still writes "appList":[].
        ReportBase.writeArrayField(jsonWriter, "appList", this.appList);
        CommonUtils.writeNamedObject(jsonWriter, "version", this.version);
        ReportBase.writeCodeField(jsonWriter, "type", this.type);
        jsonWriter.endObject();
    }

}
