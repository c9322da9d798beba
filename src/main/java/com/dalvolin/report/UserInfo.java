/*
 * Gathers device identifiers from the Android context and writes them as a JSON object. The
 * constructor is private, so create is the only way to build an instance, and it reads every value
 * at the moment it is called. writeTo writes the five identifier strings through
 * CommonUtils.writeNamedString, using "sn" as the key for the serial number.
 */
package com.dalvolin.report;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;
import com.dalvolin.core.util.DeviceUtils;
import com.dalvolin.core.util.StringUtils;

import java.io.IOException;

/**
 * 数据对象：<b>用户信息，或者说设备的信息</b>。
 * 这是用于JSON编码的数据对象。
 */
public final class UserInfo implements JsonSerializable {

    private String imsi;
    private String serialNumber;
    private String mac;
    private String deviceId;
    private String androidId;

    /**
     * 构造函数
     * @param imsi           IMSI（localhost）
     * @param serialNumber   设备序列号（localhost）
     * @param mac            Mac地址（localhost）
     * @param deviceId       设备标识（localhost）
     * @param androidId      AndroidId（localhost）
     */
    private UserInfo(String imsi, String serialNumber,
                     String mac, String deviceId, String androidId) {
        this.imsi = imsi;
        this.serialNumber = serialNumber;
        this.mac = mac;
        this.deviceId = deviceId;
        this.androidId = androidId;
    }

    public static UserInfo create(Context context) {
        String androidIdValue;
        try {
            // The ANDROID_ID lookup is wrapped so that a RuntimeException from the settings
            // provider does not abort create. In that case the value becomes StringUtils.EMPTY.
            androidIdValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            androidIdValue = StringUtils.EMPTY;
        }
        // The serial number is read straight from Build.SERIAL. IMSI, MAC address and device id
        // come from DeviceUtils.
        return new UserInfo(DeviceUtils.getImsi(context),
                Build.SERIAL,
                DeviceUtils.getMacAddress(context),
                DeviceUtils.getDeviceId(context),
                androidIdValue);
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();

        CommonUtils.writeNamedString(jsonWriter, "imsi", this.imsi);
        // The serial number field is written under the short key "sn".
        CommonUtils.writeNamedString(jsonWriter, "sn", this.serialNumber);
        CommonUtils.writeNamedString(jsonWriter, "mac", this.mac);
        CommonUtils.writeNamedString(jsonWriter, "deviceId", this.deviceId);
        CommonUtils.writeNamedString(jsonWriter, "androidId", this.androidId);

        jsonWriter.endObject();
    }

}
