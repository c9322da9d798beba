/*
 * Holds one acceleration report and writes it out as a single JSON object. The constructor only
 * stores its arguments. writeTo emits the keys in a fixed order: id, time, type, game, mode,
 * version, device. time is a primitive and is always written. The two enum-coded fields go through
 * ReportBase.writeCodeField, which leaves the key out when the value is null.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;

/**
 * 数据对象：<b>加速游戏上报</b>。
 * 其中各个字段若取空，发送到JSON时会跳过、不生成。
 * 这是用于JSON编码的数据对象。
 */
public final class AccelReport implements JsonSerializable {

    private DalvolinUser id;
    private long time;
    private ReportType type;
    private AppInfo game;
    private VersionInfo version;
    private AccelMode mode;
    private DeviceInfo device;

    /**
     * 构造函数
     *
     * @param time    消息发送时间（单位秒）
     * @param type    类型：上报原因
     * @param game    游戏信息
     * @param mode    类型：加速模式
     * @param device  设备信息
     */
    public AccelReport(DalvolinUser id,
                       long time,
                       ReportType type,
                       AppInfo game,
                       AccelMode mode,
                       VersionInfo version,
                       DeviceInfo device) {
        this.id = id;
        // Stored as given, with no conversion; the caller must already supply seconds.
        this.time = time;
        this.type = type;
        this.game = game;
        this.version = version;
        this.mode = mode;
        this.device = device;
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();

        CommonUtils.writeNamedObject(jsonWriter, "id", this.id);
        jsonWriter.name("time").value(this.time);
        // Writes the mode or type as its integer code, e.g. ROOT_MODE becomes "mode":2.
        ReportBase.writeCodeField(jsonWriter, "type", this.type);
        CommonUtils.writeNamedObject(jsonWriter, "game", this.game);
        // mode is written before version, following the constructor's argument order rather than
        // the field declaration order.
        ReportBase.writeCodeField(jsonWriter, "mode", this.mode);
        CommonUtils.writeNamedObject(jsonWriter, "version", this.version);
        CommonUtils.writeNamedObject(jsonWriter, "device", this.device);

        jsonWriter.endObject();
    }

}
