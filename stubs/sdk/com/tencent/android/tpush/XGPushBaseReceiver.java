/*
 * Replacement for Tencent XG push's result receiver (com.tencent.android.tpush.XGPushBaseReceiver).
 * XGPushManager answers through a broadcast of ACTION_FEEDBACK to the app's own receiver; onReceive
 * turns it into the callback that it names.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches feedback by xg_type; unlike XG, this stub never calls the tag or notification-click
 * callbacks.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String TYPE = "xg_type";
    static final String ERROR = "xg_error";
    static final String TOKEN = "xg_token";
    static final String TITLE = "xg_title";
    static final String CONTENT = "xg_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        int errorCode = intent.getIntExtra(ERROR, 0);
        // A missing type becomes the text "null" and reaches default, so no callback runs.
        switch (String.valueOf(intent.getStringExtra(TYPE))) {
            case "register":
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(TOKEN)));
                break;
            case "unregister":
                onUnregisterResult(context, errorCode);
                break;
            case "showed":
                onNotifactionShowedResult(context,
                        new XGPushShowedResult(intent.getStringExtra(TITLE), intent.getStringExtra(CONTENT)));
                break;
            case "text":
                onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(CONTENT)));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
