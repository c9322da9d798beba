/*
 * Stand-in for QuickSDK's channel adapter interface (com.quicksdk.apiadapter.ISdkAdapter), the part
 * of a channel that QuickSDK calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void init(Activity activity);

    void exit(Activity activity);

    String getChannelSdkVersion();

    String getSdkSubVersion();

    boolean isShowExitDialog();

    void checkUpdate(Activity activity);
}
