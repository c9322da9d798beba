/*
 * Replacement for Tencent XG push's manager (com.tencent.android.tpush.XGPushManager). Its work is
 * local, so it does it: registerPush answers the app's receiver with a token made and kept on the
 * device, unregisterPush answers likewise, addLocalNotification posts an Android notification whose
 * tap opens the app with the click result, clearLocalNotifications cancels those, and
 * onActivityStarted hands back the click result that the launching intent carries (once).
 * pushTextMessage plays the push server: it passes a message's custom content through to the
 * registered app's receiver, and reaches no app before registration or after unregistration.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class XGPushManager {
    static final String CLICKED = "xg_clicked";
    private static final String CHANNEL = "xg_local";
    private static final List<Integer> localIds = new ArrayList<>();
    private static int nextId = 1;
    private static Context registered;

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, String account) {
        SharedPreferences prefs = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        prefs.edit().putString("account", account).apply();
        registered = context.getApplicationContext();
        feedback(context, new Intent().putExtra(XGPushBaseReceiver.TYPE, "register")
                .putExtra(XGPushBaseReceiver.TOKEN, token));
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences("xg_push", Context.MODE_PRIVATE).edit().remove("account").apply();
        registered = null;
        feedback(context, new Intent().putExtra(XGPushBaseReceiver.TYPE, "unregister"));
    }

    /**
     * This stub posts the notification at once and uses the message's date and time only as its
     * shown timestamp, unlike XG push, which schedules the local notification for that time.
     */
    public static void addLocalNotification(Context context, XGLocalMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "XG", NotificationManager.IMPORTANCE_DEFAULT));
        int id;
        synchronized (localIds) {
            id = nextId++;
            localIds.add(id);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtra(CLICKED, message.getCustomContent());
        PendingIntent tap = PendingIntent.getActivity(context, id, launch,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setWhen(when(message))
                .setShowWhen(true)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        manager.notify(CHANNEL, id, notification);
        feedback(context, new Intent().putExtra(XGPushBaseReceiver.TYPE, "showed")
                .putExtra(XGPushBaseReceiver.TITLE, message.getTitle())
                .putExtra(XGPushBaseReceiver.CONTENT, message.getContent()));
    }

    public static void pushTextMessage(String customContent) {
        if (registered != null) {
            feedback(registered, new Intent().putExtra(XGPushBaseReceiver.TYPE, "text")
                    .putExtra(XGPushBaseReceiver.CONTENT, customContent));
        }
    }

    public static void clearLocalNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (localIds) {
            for (int id : localIds) {
                manager.cancel(CHANNEL, id);
            }
            localIds.clear();
        }
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(CLICKED)) {
            return null;
        }
        XGPushClickedResult result = new XGPushClickedResult(intent.getStringExtra(CLICKED));
        intent.removeExtra(CLICKED);
        return result;
    }

    public static void onActivityStoped(Activity activity) {
        Log.d("XGPush", "activity stopped " + activity.getLocalClassName());
    }

    /** The time the message names (date yyyyMMdd, hour, min), or now when it names none. */
    private static long when(XGLocalMessage message) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(message.getDate()
                    + String.format(Locale.US, "%02d%02d", Integer.parseInt(message.getHour()),
                    Integer.parseInt(message.getMin()))).getTime();
        } catch (ParseException | NumberFormatException | NullPointerException e) {
            return System.currentTimeMillis();
        }
    }

    private static void feedback(Context context, Intent intent) {
        intent.setAction(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
