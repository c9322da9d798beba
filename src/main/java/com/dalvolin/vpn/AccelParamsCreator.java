/*
 * Rebuilds an AccelParams from a Parcel written by AccelParams.writeToParcel, reading the 14
 * values in the same order. The creator is declared raw, so createFromParcel returns Object and
 * newArray returns an AccelParams array typed as Object[].
 */
package com.dalvolin.vpn;

import android.os.Parcel;
import android.os.Parcelable;

final class AccelParamsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        // Every read must match the write order exactly; one mismatch misreads all the values
        // after it.
        String nodes = source.readString();
        int uid = source.readInt();
        String token = source.readString();
        String dataDir = source.readString();
        String deviceId = source.readString();
        String sdkVersion = source.readString();
        String channelId = source.readString();
        int osVersion = source.readInt();
        int mode = source.readInt();
        int logLevel = source.readInt();
        int hookType = source.readInt();
        String appKey = source.readString();
        long memoryBytes = source.readLong();
        int enabled = source.readInt();

        // nodes and appKey are final, so they go through the constructor. The other fields are
        // set directly.
        AccelParams p = new AccelParams(appKey, nodes);
        p.uid = uid;
        p.token = token;
        p.dataDir = dataDir;
        p.deviceId = deviceId;
        p.sdkVersion = sdkVersion;
        p.channelId = channelId;
        p.osVersion = osVersion;
        p.mode = mode;
        p.logLevel = logLevel;
        p.hookType = hookType;

        p.memoryBytes = memoryBytes;
        // Any non-zero int, not only 1, gives true.
        p.enabled = (enabled != 0);

        return p;
    }

    @Override
    public final Object[] newArray(int size) {
        // The array really is an AccelParams[], so callers may cast it.
        return new AccelParams[size];
    }
}
