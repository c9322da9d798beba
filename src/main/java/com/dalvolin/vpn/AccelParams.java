/*
 * Holds the settings that VpnProxyThread.initProxy hands to the native engine, and carries them
 * between components as a Parcelable. A caller builds it with appKey and nodes, then fills the
 * other fields through setters. initProxy reads token, dataDir, nodes, mode and osVersion for
 * VPNJni.init. When init returns 0, it pushes the device ID, SDK version, channel ID, log level,
 * memory size and the app-key fields as numbered native fields. writeToParcel and
 * AccelParamsCreator.createFromParcel must handle the fields in the same order, because a Parcel
 * stores values without names.
 */
package com.dalvolin.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolin.core.CommonUtils;

/**
 * 加速参数类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class AccelParams implements Parcelable {

    // Must be non-null. If it is shorter than 8 characters, initProxy returns 4 and never calls
    // VPNJni.init.
    String token;
    // Encoded straight with getBytes in initProxy, so a null value throws once the token passes
    // the length check.
    String dataDir;
    // deviceId, sdkVersion and channelId become native string fields 6, 7 and 8 after a successful
    // init; null or empty values are sent as an empty byte array.
    String deviceId;
    String sdkVersion;
    String channelId;
    int uid;
    // Passed to VPNJni.init as its osVersion argument.
    int osVersion;
    // Starts at 1 and is passed to VPNJni.init in the parameter named mark.
    int mode = 1;
    // nodes and appKey are fixed at construction. The Parcel creator passes them through the
    // constructor.
    public final String nodes;
    public final String appKey;
    // Sent as native int field 11 after init returns 0.
    int logLevel;
    // The default of 222 is sent as int field 19, and only when appKey is non-empty.
    int hookType = 222;
    // initProxy divides this by 1024 and casts to int for native int field 22. For example,
    // 1,048,576 bytes becomes 1024, and anything under 1024 bytes becomes 0.
    long memoryBytes;
    // Written to the parcel as int 1 or 0; the creator reads any non-zero value back as true.
    boolean enabled;

    // Android looks up the creator through a static field named CREATOR; unparcelling goes to
    // AccelParamsCreator.
    public static final Parcelable.Creator<AccelParams> CREATOR = new AccelParamsCreator();

    // Either argument may be null. initProxy sends null or empty nodes as an empty byte array, and
    // skips fields 21, 14 and 19 when appKey is null or empty.
    public AccelParams(String appKey, String nodes) {
        this.appKey = appKey;
        this.nodes = nodes;
    }

    // ========== equals() ==========
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class is final, so this instanceof check only matches exact AccelParams instances.
        if (!(obj instanceof AccelParams)) {
            return false;
        }
        AccelParams that = (AccelParams) obj;
        // Primitives are compared first so the cheaper checks short-circuit. String fields go
        // through CommonUtils.objectsEqual, and every field, nodes and appKey included, takes
        // part.
        return
                this.uid == that.uid
                        && this.osVersion == that.osVersion
                        && this.mode == that.mode
                        && this.logLevel == that.logLevel
                        && this.hookType == that.hookType
                        && this.enabled == that.enabled
                        && this.memoryBytes == that.memoryBytes
                        && CommonUtils.objectsEqual(this.nodes, that.nodes)
                        && CommonUtils.objectsEqual(this.token, that.token)
                        && CommonUtils.objectsEqual(this.dataDir, that.dataDir)
                        && CommonUtils.objectsEqual(this.deviceId, that.deviceId)
                        && CommonUtils.objectsEqual(this.sdkVersion, that.sdkVersion)
                        && CommonUtils.objectsEqual(this.channelId, that.channelId)
                        && CommonUtils.objectsEqual(this.appKey, that.appKey);
    }

    /**
     * @return 访问TOKEN
     */
    public final String getToken() {
        return token;
    }

    /**
     * @param token 要设置的 访问TOKEN
     */
    public final void setToken(String token) {
        this.token = token;
    }

    /**
     * @return 数据目录
     */
    public final String getDataDir() {
        return dataDir;
    }

    /**
     * @param dataDir 要设置的数据目录
     */
    public final void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * @return 设备ID
     */
    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId 要设置的设备ID
     */
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return SDK版本
     */
    public final String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * @param sdkVersion 要设置的SDK版本
     */
    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * @return 渠道ID
     */
    public final String getChannelId() {
        return channelId;
    }

    /**
     * @param channelId 要设置的渠道ID
     */
    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * @return 应用UID
     */
    public final int getUid() {
        // Sent as int field 14, and only when appKey is non-empty.
        return uid;
    }

    /**
     * @param uid 要设置的应用UID
     */
    public final void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * @return 系统版本（SDK_INT）
     */
    public final int getOsVersion() {
        return osVersion;
    }

    /**
     * @param osVersion 要设置的系统版本
     */
    public final void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * @return 加速模式
     */
    public final int getMode() {
        return mode;
    }

    /**
     * @param mode 要设置的加速模式
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @return 日志级别
     */
    public final int getLogLevel() {
        return logLevel;
    }

    /**
     * @param logLevel 要设置的日志级别
     */
    public final void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public final void setHookType(int hookType) {
        this.hookType = hookType;
    }

    public final int getHookType() {
        return hookType;
    }

    public final void setMemoryBytes(long value) {
        this.memoryBytes = value;
    }

    public final long getMemoryBytes() {
        return this.memoryBytes;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    // ========== Parcelable 接口实现 ==========
    @Override
    public final int describeContents() {
        // The parcel holds no file descriptors or other special objects, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. AccelParamsCreator reads the same 14 values in this
        // order, so any write added, removed or moved here must be mirrored there, or every later
        // value shifts.
        dest.writeString(nodes);
        dest.writeInt(uid);
        dest.writeString(token);
        dest.writeString(dataDir);
        dest.writeString(deviceId);
        dest.writeString(sdkVersion);
        dest.writeString(channelId);
        dest.writeInt(osVersion);
        dest.writeInt(mode);
        dest.writeInt(logLevel);
        dest.writeInt(hookType);
        dest.writeString(appKey);
        dest.writeLong(memoryBytes);
        // The boolean is stored as an int so it can be read back with readInt.
        int i = enabled ? 1 : 0;
        dest.writeInt(i);
    }
}
