/*
 * Handles a user-config response: the body is parsed into ConfigFlags, sent to the callback and
 * cached in AuthManager.configCache under the user id. Parse errors go to fail(-1, null); a 401
 * failure also drops the user's cached token, and every failure reports a null config with false
 * to the callback.
 */
package com.dalvolin.auth;

import android.util.Log;

import com.dalvolin.core.ProxyController;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.ResponseHandler;
import com.dalvolin.report.ChannelType;

import java.io.IOException;
import java.net.HttpURLConnection;

final class UserConfigRequest extends ResponseHandler {

    private ProxyController callback;
    private String userId;

    UserConfigRequest(ChannelType channelType, String userId, ProxyController callback) {
        super(channelType);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    protected final void onData(int responseCode, byte[] data) {
        try {
            // Decodes with the platform default charset; ConfigFlags.parse signals bad content
            // with IOException, which lands in the catch below.
            ConfigFlags userConfig = ConfigFlags.parse(new String(data));
            if (DalvolinLog.isTagEnabled("DalvolinAuth")) {
                Log.d("DalvolinAuth", String.format("UserConfig: %s => %s", userId, userConfig.toString()));
            }
            callback.getUserConfig(userConfig.config, responseCode, true);
            // configCache is shared, so the write locks on the map itself; the callback has
            // already run before the entry is stored.
            synchronized (AuthManager.configCache) {
                AuthManager.configCache.put(userId, userConfig);
            }
            onSuccess();
        } catch (IOException e) {
            fail(-1, null);
        }
    }

    @Override
    protected final void onFailure(int responseCode) {
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            DalvolinLog.debug("DalvolinAuth", "GetUserConfig failed, clear cache.");
            AuthManager.userInfoCache.putToken(this.userId, null);
        }
        callback.getUserConfig(null, responseCode, false);
    }

    @Override
    protected final String getReportName() {
        return "auth_get_config";
    }

}
