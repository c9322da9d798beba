package com.dalvolin.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolin.core.CommonUtils;

/**
 * 加速参数类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class AccelParams implements Parcelable {

    String token;
    String userId;
    String gameId;
    String region;
    String ipAddress;
    int channel;
    int port;
    // The default of 1 is passed to VPNJni.init as its third argument.
    int mode = 1;
    // key and packageName are fixed at construction. The Parcel creator passes them through the
    // constructor.
    public final String key;
    public final String packageName;
    int level;
    // The default of 222 is sent as int field 19, and only when packageName is non-empty.
    int timeout = 222;
    long memoryBytes;
    boolean enabled;

    public static final Parcelable.Creator<AccelParams> CREATOR = new AccelParamsCreator();

    public AccelParams(String packageName, String key) {
        this.packageName = packageName;
        this.key = key;
    }

    // ========== equals() ==========
    @Override
    public final boolean equals(Object obj) {
        // Compares every field, with strings compared null-safely through
        // CommonUtils.objectsEqual.
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AccelParams)) {
            return false;
        }
        AccelParams that = (AccelParams) obj;
        return
                this.channel == that.channel
                        && this.port == that.port
                        && this.mode == that.mode
                        && this.level == that.level
                        && this.timeout == that.timeout
                        && this.enabled == that.enabled
                        && this.memoryBytes == that.memoryBytes
                        && CommonUtils.objectsEqual(this.key, that.key)
                        && CommonUtils.objectsEqual(this.token, that.token)
                        && CommonUtils.objectsEqual(this.userId, that.userId)
                        && CommonUtils.objectsEqual(this.gameId, that.gameId)
                        && CommonUtils.objectsEqual(this.region, that.region)
                        && CommonUtils.objectsEqual(this.ipAddress, that.ipAddress)
                        && CommonUtils.objectsEqual(this.packageName, that.packageName);
    }

    /**
     * @return 访问TOKEN
     */
    public final String getToken() {
        // initProxy needs at least 8 characters here and throws if this is null.
        return token;
    }

    /**
     * @param token 要设置的 访问TOKEN
     */
    public final void setToken(String token) {
        this.token = token;
    }

    /**
     * @return 用户ID
     */
    public final String getUserId() {
        return userId;
    }

    /**
     * @param userId 要设置的 用户ID
     */
    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return 游戏ID
     */
    public final String getGameId() {
        return gameId;
    }

    /**
     * @param gameID 要设置的游戏ID
     */
    public final void setGameId(String gameID) {
        this.gameId = gameID;
    }

    /**
     * @return 区域
     */
    public final String getRegion() {
        return region;
    }

    /**
     * @param region 要设置的区域
     */
    public final void setRegion(String region) {
        this.region = region;
    }

    /**
     * @return 用户IP地址
     */
    public final String getIpAddress() {
        return ipAddress;
    }

    /**
     * @param ipAddress 要设置的用户IP地址
     */
    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * @return 通道
     */
    public final int getChannel() {
        // Sent as int field 14, and only when packageName is non-empty.
        return channel;
    }

    /**
     * @param channel 要设置的通道
     */
    public final void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * @return 端口
     */
    public final int getPort() {
        // Passed to VPNJni.init as its fourth argument.
        return port;
    }

    /**
     * @param port 要设置的端口
     */
    public final void setPort(int port) {
        this.port = port;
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
     * @return 级别
     */
    public final int getLevel() {
        // Sent as int field 11 after init succeeds.
        return level;
    }

    /**
     * @param level 要设置的级别
     */
    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public final int getTimeout() {
        return timeout;
    }

    // In bytes. initProxy divides by 1024 before sending, so values below 1024 become 0.
    public final void setMemoryBytes(long value) {
        this.memoryBytes = value;
    }

    public final long getMemoryBytes() {
        return this.memoryBytes;
    }

    // Carried through the Parcel and compared in equals.
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    // ========== Parcelable 接口实现 ==========
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Write order must match AccelParamsCreator.createFromParcel exactly. A new field has to
        // be appended in both places with the same type.
        dest.writeString(key);
        dest.writeInt(channel);
        dest.writeString(token);
        dest.writeString(userId);
        dest.writeString(gameId);
        dest.writeString(region);
        dest.writeString(ipAddress);
        dest.writeInt(port);
        dest.writeInt(mode);
        dest.writeInt(level);
        dest.writeInt(timeout);
        dest.writeString(packageName);
        dest.writeLong(memoryBytes);
        // Booleans are written as int 1 or 0.
        int i = enabled ? 1 : 0;
        dest.writeInt(i);
    }
}
