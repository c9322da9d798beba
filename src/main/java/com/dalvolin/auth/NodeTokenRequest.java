/*
 * Parses the node token response and hands it to the ProxyController; a body that parses to null
 * goes to fail(-1, null).
 */
package com.dalvolin.auth;

import android.util.Log;

import com.dalvolin.core.ProxyController;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.ResponseHandler;
import com.dalvolin.report.ChannelType;
import com.dalvolin.core.util.AccessToken;

import java.net.HttpURLConnection;

/**
 * Requests a node token for userId. On 401 it purges cached entries whose token equals jwt.
 */
final class NodeTokenRequest extends ResponseHandler {

    private ProxyController callback;
    private String userId;
    private String jwt;

    NodeTokenRequest(ChannelType channelType, ProxyController callback, String userId, String jwt) {
        super(channelType);
        this.callback = callback;
        this.userId = userId;
        this.jwt = jwt;
    }

    @Override
    protected final void onData(int responseCode, byte[] data) {
        // The body is decoded with the platform default charset.
        AccessToken ret = CommonUtils.parseToken(new String(data));
        if (ret == null) {
            fail(-1, null);
        } else {
            // Only whether a token exists and its expiry are logged; the token itself is masked.
            if (DalvolinLog.isTagEnabled("DalvolinAuth")) {
                Log.d("DalvolinAuth", "token: " + (ret.token == null ? null : "***") + " expires_in" + ret.expiresIn);
            }
            // A missing token is passed on as null with length 0.
            byte[] token = ret.token == null ? null : ret.token.getBytes();
            int tokenLen = token == null ? 0 : token.length;
            callback.getToken(userId, token, tokenLen, ret.expiresIn, true, responseCode);
            onSuccess();
        }
    }

    @Override
    protected final void onFailure(int responseCode) {
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            DalvolinLog.debug("DalvolinAuth", "GetToken failed, clear cache.");
            // removeToken matches stored token values, not user keys, so jwt is compared
            // against tokens here.
            AuthManager.userInfoCache.removeToken(jwt);
        }
        // Every failure reaches the callback with no token, length 0, expiry -1 and false, after
        // any 401 cache purge.
        callback.getToken(userId, null, 0, -1, false, responseCode);
    }

    @Override
    protected final String getReportName() {
        return "auth_get_node_token";
    }

}
