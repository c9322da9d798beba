/*
 * Stand-in for QuickSDK's (sign-in and billing aggregator) Application class. The aggregator is not
 * rebuilt: at process start this only loads the channel setting (AppConfig) that ships with the app.
 */
package com.quicksdk;

import android.app.Application;

import com.quicksdk.utility.AppConfig;

public class QuickSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().load(this);
    }
}
