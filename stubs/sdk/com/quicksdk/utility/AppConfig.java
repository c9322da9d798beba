/*
 * Stand-in for QuickSDK's channel setting (com.quicksdk.utility.AppConfig). It reads the setting that
 * ships with the app: the <meta-data> of the manifest's <application> (channel_type, channel_adapter,
 * channel_app_id, channel_app_key, landscape).
 */
package com.quicksdk.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private Bundle values = new Bundle();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Loads the setting of the app that context belongs to. */
    public void load(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            values = metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            values = new Bundle();
        }
    }

    /** The value of key as text, or null when the setting has none. */
    public String getConfigValue(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean isLandScape() {
        return Boolean.parseBoolean(getConfigValue("landscape"));
    }

    public int getChannelType() {
        String type = getConfigValue("channel_type");
        return type == null ? 0 : Integer.parseInt(type);
    }
}
