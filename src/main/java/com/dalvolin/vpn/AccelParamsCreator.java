package com.dalvolin.vpn;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds AccelParams from a Parcel. Reads must keep the order and types of
 * AccelParams.writeToParcel, or every later field is misread.
 */
final class AccelParamsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        String key = source.readString();
        int channel = source.readInt();
        String token = source.readString();
        String userId = source.readString();
        String gameId = source.readString();
        String region = source.readString();
        String ipAddress = source.readString();
        int port = source.readInt();
        int mode = source.readInt();
        int level = source.readInt();
        int timeout = source.readInt();
        String packageName = source.readString();
        long memoryBytes = source.readLong();
        int enabled = source.readInt();

        // key and packageName are final, so they go through the constructor. The other fields are
        // set directly.
        AccelParams p = new AccelParams(packageName, key);
        p.channel = channel;
        p.token = token;
        p.userId = userId;
        p.gameId = gameId;
        p.region = region;
        p.ipAddress = ipAddress;
        p.port = port;
        p.mode = mode;
        p.level = level;
        p.timeout = timeout;

        p.memoryBytes = memoryBytes;
        // Any nonzero int reads as true.
        p.enabled = (enabled != 0);

        return p;
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccelParams[size];
    }
}
