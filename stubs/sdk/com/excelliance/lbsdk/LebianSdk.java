/*
 * Replacement for the Lebian update SDK (com.excelliance.lbsdk.LebianSdk). Its check is local, so it
 * does it: queryUpdate compares the installed versionCode with the newest version that the setting
 * lebian_newest_version (manifest <meta-data>) names, and answers on the main thread.
 */
package com.excelliance.lbsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LebianSdk {
    public static final int NO_UPDATE = 0;
    public static final int UPDATE = 1;

    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String extra) {
        int result;
        try {
            PackageManager pm = context.getPackageManager();
            long installed = pm.getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            Bundle metaData = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            long newest = metaData == null ? installed : metaData.getInt("lebian_newest_version", (int) installed);
            result = newest > installed ? UPDATE : NO_UPDATE;
        } catch (PackageManager.NameNotFoundException e) {
            result = NO_UPDATE;
        }
        final int answer = result;
        new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateResult(answer));
    }
}
