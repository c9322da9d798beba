/*
 * Holds the app version, the channel and two OS version strings, and writes them as a JSON object.
 * The constructor is private, so instances come only from create. create takes the first two
 * values from the caller and reads the OS values from Build at call time.
 */
package com.dalvolin.report;

import android.os.Build;
import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;

/**
 * 数据对象：<b>版本信息</b>。
 * 这是用于JSON编码的数据对象。
 */
public final class VersionInfo implements JsonSerializable {

    /**
     * VNet版本号
     */
    private String number;

    /**
     * 渠道标识
     */
    private String channel;

    /**
     * 操作系统版本信息
     */
    private String osVersion;

    /**
     * Android版本信息
     */
    private String androidVersion;

    /**
     * 构造函数。
     *
     * @param number         VNet 版本号
     * @param channel        渠道标识
     * @param osVersion      操作系统版本信息（localhost）
     * @param androidVersion Android版本信息（localhost）
     */
    private VersionInfo(String number, String channel, String osVersion, String androidVersion) {
        this.number = number;
        this.channel = channel;
        this.osVersion = osVersion;
        this.androidVersion = androidVersion;
    }

    public static VersionInfo create(String vnetVersion, String channelIdentifier) {
        // osVersion comes from Build.DISPLAY and androidVersion from Build.VERSION.RELEASE, so
        // only the version number and channel vary between callers.
        return new VersionInfo(vnetVersion, channelIdentifier, Build.DISPLAY, Build.VERSION.RELEASE);
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // All four strings go through CommonUtils.writeNamedString, in a fixed key order.
        CommonUtils.writeNamedString(jsonWriter, "number", this.number);
        CommonUtils.writeNamedString(jsonWriter, "channel", this.channel);
        CommonUtils.writeNamedString(jsonWriter, "osVersion", this.osVersion);
        CommonUtils.writeNamedString(jsonWriter, "androidVersion", this.androidVersion);
        jsonWriter.endObject();
    }

}
