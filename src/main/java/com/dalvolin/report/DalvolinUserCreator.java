/*
 * Parcelable creator that reads three strings and then an int, and builds a DalvolinUser from
 * them. If the field order changes on the writing side or the reading side alone, every later
 * field is read into the wrong place.
 */
package com.dalvolin.report;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds DalvolinUser from a Parcel, in the order of DalvolinUser.writeToParcel.
 */
final class DalvolinUserCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        String dalvolinId = source.readString();
        String userId = source.readString();
        String serviceId = source.readString();
        int status = source.readInt();
        return new DalvolinUser(dalvolinId, userId, serviceId, status);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed DalvolinUser array, as Parcel expects for arrays of this type.
        return new DalvolinUser[size];
    }
}
