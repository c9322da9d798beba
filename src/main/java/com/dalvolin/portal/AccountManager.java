package com.dalvolin.portal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 账号管理：本设备持久的 Dalvolin id、App Key 与当前用户 id
 */
public final class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private SharedPreferences preferences;
    private StringListener listener;
    private String dalvolinId;
    private String userId;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the stored id; on the first run a new one is made and stored.
     */
    public final synchronized void init(Context context) {
        preferences = context.getSharedPreferences("dalvolin_account", Context.MODE_PRIVATE);
        String id = preferences.getString("dalvolin_id", null);
        if (!isValidDalvolinId(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("dalvolin_id", id).apply();
            if (listener != null) {
                listener.onResult(id);
            }
        }
        dalvolinId = id;
    }

    public final synchronized void setListener(StringListener listener) {
        this.listener = listener;
    }

    public final synchronized String getDalvolinId() {
        return dalvolinId;
    }

    public static boolean isValidDalvolinId(String id) {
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
        return source == null ? null : source.getAppId();
    }

    public final synchronized void setUserId(String userId) {
        this.userId = userId;
    }
}
