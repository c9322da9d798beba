/*
 * Describes a user by Dalvolin id, user id, service id and status, and keeps the current values of
 * these in static fields. setDalvolinId and setUserInfo update that shared state. create() copies
 * it into a new instance, which can then be written as JSON or sent through a Parcel. Every static
 * accessor is synchronized on the class.
 */
package com.dalvolin.report;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;
import com.dalvolin.portal.Config;

import java.io.IOException;

/**
 * 用户数据
 */
public final class DalvolinUser implements Parcelable, JsonSerializable {

    /**
     * Process-wide current user state, read and written only through the synchronized static
     * methods below.
     */
    private static int staticUserStatus;
    private static String staticUserId;
    private static String staticServiceId;
    private static String staticDalvolinId;

    /**
     * 用户信息
     */
    public final String dalvolinId;

    public final String userId;

    private String serviceId;

    private int userStatus;
    
    public static int initialStatus = 0;

    public static final Parcelable.Creator<DalvolinUser> CREATOR = new DalvolinUserCreator();

    DalvolinUser(String dalvolinId, String userId, String serviceId, int status) {
        this.dalvolinId = dalvolinId;
        this.userId = userId;
        this.serviceId = serviceId;
        this.userStatus = status;
    }

    @Override
    public final String toString() {
        // Example output: [dalvolinId=d1, userId=u1, serviceId=null, userStatus=2].
        return String.format(
                "[dalvolinId=%s, userId=%s, serviceId=%s, userStatus=%d]",
                this.dalvolinId,
                this.userId,
                this.serviceId,
                this.userStatus);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof DalvolinUser)) {
            return false;
        }
        DalvolinUser that = (DalvolinUser) o;
        // All four fields must match for the two objects to be equal.
        return this.userStatus == that.userStatus &&
                CommonUtils.objectsEqual(this.dalvolinId, that.dalvolinId) &&
                CommonUtils.objectsEqual(this.userId, that.userId) &&
                CommonUtils.objectsEqual(this.serviceId, that.serviceId);
    }

    private synchronized static Config currentConfig() {
        return null;
    }

    public static DalvolinUser create() {
        // Builds the instance from the current static state; later setter calls change only the
        // statics, not this instance.
        return new DalvolinUser(getDalvolinId(), getUserId(), getServiceId(), getUserStatus());
    }

    @Override
    public final void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // The JSON keys are id, userId, serviceId and stat, and the status is always written as a
        // number.
        CommonUtils.writeNamedString(jsonWriter, "id", this.dalvolinId);
        CommonUtils.writeNamedString(jsonWriter, "userId", this.userId);
        CommonUtils.writeNamedString(jsonWriter, "serviceId", this.serviceId);
        jsonWriter.name("stat").value(this.userStatus);
        jsonWriter.endObject();
    }

    @Override
    public final int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Parcel order is dalvolinId, userId, serviceId, status, and whatever reads this parcel must
        // follow the same order.
        dest.writeString(this.dalvolinId);
        dest.writeString(this.userId);
        dest.writeString(this.serviceId);
        dest.writeInt(this.userStatus);
    }

    /**
     * Changes only the shared id; instances that already exist keep theirs.
     */
    public static synchronized void setDalvolinId(String dalvolinId) {
        DalvolinUser.staticDalvolinId = dalvolinId;
        DalvolinUser.currentConfig();
    }

    public static synchronized String getDalvolinId() {
        return DalvolinUser.staticDalvolinId;
    }

    /**
     * All three fields are replaced under the class lock in one step.
     */
    public static synchronized void setUserInfo(String userId, String serviceId, int userStatus) {
        DalvolinUser.staticUserId = userId;
        DalvolinUser.staticServiceId = serviceId;
        DalvolinUser.staticUserStatus = userStatus;
        DalvolinUser.currentConfig();
    }

    private static synchronized String getUserId() {
        return staticUserId;
    }

    public static synchronized String getServiceId() {
        return staticServiceId;
    }

    public static synchronized int getUserStatus() {
        return staticUserStatus;
    }
}
