/*
 * Handles the response to a JWT token request for one user key. A body longer than two bytes is
 * parsed into a TokenEntry, cached under the key and passed to AuthManager; anything else is
 * reported through fail(-1, null). On failure the cached token is dropped, pending state is reset
 * and the callback, if set, gets a null token, while FailureTracker tells a first failure from a
 * repeat.
 */
package com.dalvolin.auth;

import com.dalvolin.core.ProxyController;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.a.netrequest.ResponseHandler;
import com.dalvolin.portal.LogModule;
import com.dalvolin.report.ChannelType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class JwtTokenRequest extends ResponseHandler {

    private ProxyController callback;
    private String userKey;

    JwtTokenRequest(ChannelType channelType, String userKey, ProxyController callback) {
        super(channelType);
        this.userKey = userKey;
        this.callback = callback;
    }

    @Override
    protected final void onData(int responseCode, byte[] data) {
        // Any response body resets the failure count for this key, even one that then fails to
        // parse.
        FailureTracker.removeKey(userKey);
        if (data != null && data.length > 2) {
            try {
                InputStream is = new ByteArrayInputStream(data);
                TokenEntry tokenEntry = TokenEntry.parse(is);
                AuthManager.userInfoCache.putToken(this.userKey, tokenEntry);
                AuthManager.onTokenReceived(tokenEntry, responseCode, userKey, callback);
                onSuccess();
                return;
            } catch (IOException e) {
                // Falls through to the failure report below
            }
        }
        fail(-1, null);
    }

    @Override
    protected final void onFailure(int responseCode) {
        boolean retry;
        AuthManager.userInfoCache.putToken(this.userKey, null);
        AuthManager.resetPending();
        // Codes of zero or below short-circuit before recordFailure, so they are never counted.
        // Example: two 500 responses in a row give NORMAL then EXCEEDED, so retry is true and then
        // false.
        if (responseCode > 0 && RetryState.EXCEEDED == FailureTracker.recordFailure(this.userKey, 2)) {
            retry = false;
        } else {
            retry = true;
        }
        if (callback != null) {
            if (CommonUtils.appType != LogModule.SDK && !retry) {
                // Outside the SDK, repeated failures are reported as 401
                responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
            }
            // The callback always receives a null token with expiry -1; only the response code
            // tells the cases apart.
            callback.getJwtToken(null, -1L, null, 0, null, false, responseCode);
        }
    }

    @Override
    protected final String getReportName() {
        return "auth_get_jwt_token";
    }
}
