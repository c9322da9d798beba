/*
 * Stand-in for the Baidu game SDK (sign-in), com.baidu.gamesdk.BDGameSDK. The sign-in service is not
 * rebuilt: init keeps the settings and answers INIT_SUCCESS, gameExit answers RESULT_OK_EXIT, the
 * float view is a flag, and the account-switch and session listeners are kept for the SDK's events
 * (which only a test raises, through the kept listeners).
 */
package com.baidu.gamesdk;

import android.app.Activity;

public class BDGameSDK {
    public static BDGameSDKSetting setting;
    public static boolean floatViewShown;
    public static IResponse<Void> changeAccountListener;
    public static IResponse<Void> sessionInvalidListener;

    public static void init(Activity activity, BDGameSDKSetting gameSetting, IResponse<Void> listener) {
        setting = gameSetting;
        listener.response(ResultCode.INIT_SUCCESS, "init success", null);
    }

    public static void gameExit(Activity activity, IResponse<Void> listener) {
        floatViewShown = false;
        listener.response(ResultCode.RESULT_OK_EXIT, "exit", null);
    }

    public static void showFloatView(boolean shown) {
        floatViewShown = shown;
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }
}
