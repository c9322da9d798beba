/*
 * Parses the status body into a NodeTokenInfo; a body that parses to null goes to fail(-1, null),
 * otherwise the short id, status and expiry reach the callback.
 */
package com.dalvolin.auth;

import com.dalvolin.core.ProxyController;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.ResponseHandler;
import com.dalvolin.report.ChannelType;
import com.dalvolin.report.DalvolinUser;

import java.net.HttpURLConnection;

/**
 * Fetches the user's status. On success the short id and status are also stored in DalvolinUser under
 * userId.
 */
final class UserStatusRequest extends ResponseHandler {

    private ProxyController callback;
    private String userId;

    UserStatusRequest(ChannelType channelType, String userId, ProxyController callback) {
        super(channelType);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    protected final void onData(int responseCode, byte[] data) {
        // The body is decoded with the platform default charset.
        NodeTokenInfo accelStatus = CommonUtils.parseShortIdInfo(new String(data));
        if (accelStatus == null) {
            fail(-1, null);
        } else {
            int status = accelStatus.status;
            String shortId = accelStatus.shortId;
            // DalvolinUser is updated before the callback runs, so the stored info is already in
            // place when the callback sees it.
            DalvolinUser.setUserInfo(this.userId, shortId, status);
            callback.getUserAccelStatus(shortId, status, accelStatus.expiredTime, true, responseCode);
            onSuccess();
        }
    }

    @Override
    protected final void onFailure(int responseCode) {
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            DalvolinLog.debug("DalvolinAuth", "GetUserAccelStatus failed, clear cache.");
            // 401 drops the cached token for userId.
            AuthManager.userInfoCache.putToken(this.userId, null);
        }
        // Pending state in AuthManager is reset on every failure, not only on 401.
        AuthManager.resetPending();
        // Failure is reported with a null short id, status -1, null expiry and false.
        callback.getUserAccelStatus(null, -1, null, false, responseCode);
    }

    @Override
    protected final String getReportName() {
        return "auth_get_user_status";
    }
}
