/*
 * Process-wide singleton that keeps the device id in memory and in private SharedPreferences. init
 * must run first: until then getDalvolinId returns null, and setDalvolinId updates only memory and
 * the listener, not storage. Every access to the id is synchronized on the instance, so threads
 * see one value.
 */
package com.dalvolin.portal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 账号管理：本设备持久的 Dalvolin id（由上报服务器给出）与 App Key
 */
public final class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private SharedPreferences preferences;
    private StringListener listener;
    private String dalvolinId;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the stored id. Until the report server gives one (setDalvolinId), there is none.
     */
    public final synchronized void init(Context context) {
        preferences = context.getSharedPreferences("dalvolin_account", Context.MODE_PRIVATE);
        // A missing key gives null, which means the same as having no id yet.
        dalvolinId = preferences.getString("dalvolin_id", null);
    }

    public final synchronized void setListener(StringListener listener) {
        this.listener = listener;
    }

    public final synchronized String getDalvolinId() {
        return dalvolinId;
    }

    public static boolean isValidDalvolinId(String id) {
        // Both null and "" are invalid; any other string, even whitespace, passes.
        return !TextUtils.isEmpty(id);
    }

    public static boolean isValidId(String id) {
        return isValidDalvolinId(id);
    }

    /**
     * The app key is the portal's app id.
     */
    public final String getAppKey() {
        PortalSource source = PortalLoader.getSource();
        // Null when PortalLoader has no source yet.
        return source == null ? null : source.getAppId();
    }

    /**
     * The id the report server gave this device (null clears it): stored and handed to the listener.
     */
    public final synchronized void setDalvolinId(String dalvolinId) {
        this.dalvolinId = dalvolinId;
        if (preferences != null) {
            // apply writes in the background, but the field is already updated, so getDalvolinId
            // returns the new value at once; storing null removes the saved entry.
            preferences.edit().putString("dalvolin_id", dalvolinId).apply();
        }
        if (listener != null) {
            // The listener is called while the lock is held, so it must not wait on another thread
            // that calls into this manager.
            listener.onResult(dalvolinId);
        }
    }
}
