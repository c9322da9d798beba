/*
 * Handles the response to a set-config request for one user: any successful response is accepted
 * without reading its body. A 401 failure drops the user's cached token; other failures change
 * nothing, and no callback is told either way.
 */
package com.dalvolin.auth;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.ResponseHandler;
import com.dalvolin.report.ChannelType;

import java.net.HttpURLConnection;

final class SetConfigRequest extends ResponseHandler {
    private String userId;

    SetConfigRequest(ChannelType channelType, String userId) {
        super(channelType);
        this.userId = userId;
    }

    @Override
    protected final void onData(int responseCode, byte[] data
    ) {
        onSuccess();
    }

    @Override
    protected final void onFailure(int responseCode) {
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            DalvolinLog.debug("DalvolinAuth", "GetUserConfig failed, clear cache.");
            AuthManager.userInfoCache.putToken(userId, null);
        }
    }

    @Override
    protected final String getReportName() {
        return "auth_set_config";
    }
}
