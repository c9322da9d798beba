/*
 * Holds a user id, token and app id and writes them as one JSON object with those three string
 * fields. Two static checks sit beside it: one gates code on API level 21 or newer, and the other
 * reports whether the app or its caller holds CHANGE_NETWORK_STATE.
 */
package com.dalvolin.a.cellular;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;

public class AuthInfo implements JsonSerializable {

    public final String userId;

    public final String token;

    public final String appId;

    /**
     * NetworkWatcher checks this before touching NetworkRequester, because the NetworkRequest APIs
     * it uses need API level 21.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasChangeNetworkPermission(Context context) {
        // The result is PERMISSION_GRANTED only if the calling process or this app holds the
        // permission.
        int result = context.checkCallingOrSelfPermission("android.permission.CHANGE_NETWORK_STATE");
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public AuthInfo(String userId, String token, String appId) {
        this.userId = userId;
        this.token = token;
        this.appId = appId;
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject();
        CommonUtils.writeNamedString(writer,"userId", userId);
        CommonUtils.writeNamedString(writer,"token", token);
        CommonUtils.writeNamedString(writer,"appId", appId);
        writer.endObject();
    }

}
