/*
 * Builds auth-service URLs from static state set by setup and setAuthHttp, then dispatches typed
 * request handlers through SslHelper: get for reads and send for JSON POST bodies. Each public
 * request first checks the AuthContext; an invalid one fails the handler with onNetError instead
 * of touching the network. The JWT path consults userInfoCache first and lets only one network
 * request run at a time through the pending flag, which resetPending clears when a token arrives.
 * Config flags are kept in configCache, guarded by the map's own monitor.
 */
package com.dalvolin.auth;

import android.net.Uri;
import android.text.TextUtils;

import com.dalvolin.a.cellular.AuthInfo;
import com.dalvolin.a.netrequest.ResponseHandler;
import com.dalvolin.a.netrequest.SslHelper;
import com.dalvolin.core.JsonSerializable;
import com.dalvolin.core.ProxyController;
import com.dalvolin.qos.QosReporter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 鉴权请求：用户的JWT、结点令牌、用户加速状态、用户配置的读取与设置。
 * 结果交给 ProxyController；JWT 在剩余有效期超过60秒时由缓存直接给出
 */
public final class AuthManager {

    private static final String PRIMARY_HOST = "auth.example";
    private static final String BACKUP_HOST = "auth-staging.example";

    static final UserInfoCache userInfoCache = new UserInfoCache(null);

    /**
     * Keyed by user ID. Every access must hold the map's lock, as getConfigFlags does.
     */
    static final Map<String, ConfigFlags> configCache = new HashMap<>(4);

    private static String host = PRIMARY_HOST;
    private static String appKey;
    private static boolean useHttp;

    /**
     * 一个JWT请求尚未有结果
     */
    private static boolean pending;

    private AuthManager() {
    }

    /**
     * Synchronized with urls and currentHost, so a URL never mixes an old host with a new app key.
     */
    public static synchronized void setup(boolean useBackupEndpoint, String appKey) {
        AuthManager.host = useBackupEndpoint ? BACKUP_HOST : PRIMARY_HOST;
        AuthManager.appKey = appKey;
    }

    /**
     * @param useHttp true 用 http，false 用 https
     */
    public static synchronized void setAuthHttp(boolean useHttp) {
        AuthManager.useHttp = useHttp;
    }

    static synchronized void resetPending() {
        pending = false;
    }

    /**
     * Clears pending before handing the entry to the callback as a success with the given code.
     */
    static void onTokenReceived(TokenEntry entry, int code, String userKey, ProxyController callback) {
        resetPending();
        callback.getJwtToken(entry.token, entry.expires, entry.userId, entry.status, entry.config, true, code);
    }

    /**
     * 结点令牌
     */
    public static void requestNodeToken(AuthContext ctx, String userId, String jwt, ProxyController callback) {
        get(ctx, urls(userId, "node_token", jwt), new NodeTokenRequest(ctx.getSession(), callback, userId, jwt));
    }

    /**
     * 用户的JWT，用游戏登录令牌换取
     */
    public static void requestJwtToken(AuthContext ctx, String token, String userId, String appId,
                                           ProxyController callback) {
        // A cache hit answers at once with code 200 and does not need a valid context.
        TokenEntry cached = userInfoCache.getToken(userId, System.currentTimeMillis());
        if (cached != null) {
            onTokenReceived(cached, 200, userId, callback);
            return;
        }
        JwtTokenRequest request = new JwtTokenRequest(ctx.getSession(), userId, callback);
        if (!ctx.isValid()) {
            request.onNetError();
            return;
        }
        // The test and the set happen under the class lock, so two concurrent callers cannot both
        // send. The later caller returns without any callback.
        synchronized (AuthManager.class) {
            if (pending) {
                return;
            }
            pending = true;
        }
        // The POST body is an AuthInfo holding the user ID, game token and app ID, and no
        // access_token is added to the URL.
        send(urls(userId, "jwt", null), request, new AuthInfo(userId, token, appId));
    }

    /**
     * 用户加速状态
     */
    public static void requestUserStatus(AuthContext ctx, String userId, String jwt, ProxyController callback) {
        get(ctx, urls(userId, "status", jwt), new UserStatusRequest(ctx.getSession(), userId, callback));
    }

    /**
     * 用户配置：config 为空时读取，否则设置（三个字符）
     */
    public static void requestUserConfig(AuthContext ctx, String config, String userId, ProxyController callback) {
        TokenEntry cached = userInfoCache.getToken(userId, System.currentTimeMillis());
        // Reuses a cached JWT as the access token when one is present; otherwise the URL carries
        // none.
        List<String> urls = urls(userId, "config", cached == null ? null : cached.token);
        // An empty or null config reads the stored config, and exactly three characters sets it.
        // Any other length sends nothing and calls no handler.
        if (TextUtils.isEmpty(config)) {
            get(ctx, urls, new UserConfigRequest(ctx.getSession(), userId, callback));
        } else if (config.length() == 3) {
            SetConfigRequest request = new SetConfigRequest(ctx.getSession(), userId);
            if (ctx.isValid()) {
                // Example: "102" yields true, false and '2', because each of the first two
                // characters is true unless it is '0'.
                send(urls, request, new ConfigFlags(config.charAt(0) != '0', config.charAt(1) != '0', config.charAt(2)));
            } else {
                request.onNetError();
            }
        }
    }

    /**
     * 用户配置中的三个标志字符，未取得时为null
     */
    public static String getConfigFlags(String userId) {
        synchronized (configCache) {
            ConfigFlags flags = configCache.get(userId);
            return flags == null ? null : flags.config;
        }
    }

    /**
     * GET on a valid context; otherwise the request fails as a network error
     */
    private static void get(AuthContext ctx, List<String> urls, ResponseHandler request) {
        if (ctx.isValid()) {
            SslHelper.get(urls, request, currentHost());
        } else {
            request.onNetError();
        }
    }

    private static void send(List<String> urls, ResponseHandler request, JsonSerializable body) {
        try {
            // An IOException while building the JSON body reaches the handler as onIoError before
            // anything is sent.
            SslHelper.post(urls, request, currentHost(), QosReporter.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            request.onIoError();
        }
    }

    private static synchronized String currentHost() {
        return host;
    }

    /**
     * {scheme}://{host}/api/v1/{appKey}/users/{userId}/{resource}[?access_token={jwt}]
     */
    private static synchronized List<String> urls(String userId, String resource, String jwt) {
        Uri.Builder builder = new Uri.Builder()
                .scheme(useHttp ? "http" : "https")
                .authority(host)
                .appendPath("api").appendPath("v1").appendPath(String.valueOf(appKey))
                .appendPath("users").appendPath(String.valueOf(userId)).appendPath(resource);
        if (jwt != null) {
            builder.appendQueryParameter("access_token", jwt);
        }
        // Always a single-element list.
        return Collections.singletonList(builder.build().toString());
    }
}
