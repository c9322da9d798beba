/*
 * Builds a session report by gathering its own values from the Android context at construction
 * time. It then writes them as one JSON object in the order time, user, device, version, appList,
 * type. Null parts leave their keys out.
 */
package com.dalvolin.report;

import android.content.Context;
import android.util.JsonWriter;

import com.dalvolin.core.JsonSerializable;

import java.io.IOException;
import java.util.List;

/**
 * 数据对象：<b>会话</b>。
 * 这是用于JSON编码的数据对象。
 */
public final class SessionReport implements JsonSerializable {

    private long time;
    private UserInfo userInfo;
    private DeviceInfo device;
    private VersionInfo version;
    private final List<AppInfo> appList;
    private ReportType type;

    /**
     * 构造函数：使用缺省的值
     */
    public
    SessionReport(Context context,
                  String vnetVersion,
                  String channelIdentifier,
                  List<AppInfo> appList,
                  ReportType type) {
        // Whole seconds since the epoch; the division by 1000 truncates the milliseconds.
        this.time = System.currentTimeMillis() / 1000;
        // Reads the device identifiers right away, so the report reflects the values at
        // construction time, not at the time it is written.
        this.userInfo = UserInfo.create(context);
        this.device = DeviceInfo.getInstance(context);
        // Combines the given version and channel with the OS version strings read from Build.
        this.version = VersionInfo.create(vnetVersion, channelIdentifier);
        this.appList = appList;
        this.type = type;
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();

        jsonWriter.name("time").value(this.time);

        if (this.userInfo != null) {
            // The UserInfo field is written under the key "user".
            jsonWriter.name("user");
            this.userInfo.writeTo(jsonWriter);
        }
        if (this.device != null) {
            jsonWriter.name("device");
            this.device.writeTo(jsonWriter);
        }
        if (this.version != null) {
            jsonWriter.name("version");
            this.version.writeTo(jsonWriter);
        }

        ReportBase.writeArrayField(jsonWriter, "appList", this.appList);

        ReportBase.writeCodeField(jsonWriter, "type", this.type);

        jsonWriter.endObject();
    }

}
