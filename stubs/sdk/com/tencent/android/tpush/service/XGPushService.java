/*
 * Replacement for Tencent XG push's service (com.tencent.android.tpush.service.XGPushService). There
 * is no push server to keep a connection to, so the started service has no work of its own.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
