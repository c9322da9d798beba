/*
 * Replaces the accelerator's auth server (com.dalvolin.auth.AuthManager: auth.example, and
 * auth-staging.example for the backup endpoint, port 80) through LocalHttp. Under
 * /api/v1/<appKey>/users/<userId>/ it serves:
 *   POST jwt         {"userId","token","appId"}: a new JWT for the user ("<userId>.<n>" for the
 *                    n-th JWT it issued, so a calls file can name it), valid an hour, with the
 *                    user's status and config; 401 without a login token;
 *   GET  node_token  a node token {"access_token","expires_in"};
 *   GET  status      {"shortId","status","expiredTime"} (the short id is made on first use);
 *   GET  config      {"config"}; POST config {"config":"xyz"} stores it.
 * The last four need ?access_token=<a JWT it issued to that user, not expired>, else 401.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AuthServer {

    private static final long JWT_SECONDS = 3600;
    private static final Map<String, String> jwtUsers = new ConcurrentHashMap<>();
    private static final Map<String, Long> jwtExpiry = new ConcurrentHashMap<>();
    private static final Map<String, String> shortIds = new ConcurrentHashMap<>();
    private static final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private static final Map<String, String> expiredTimes = new ConcurrentHashMap<>();
    private static final Map<String, String> configs = new ConcurrentHashMap<>();
    private static final AtomicInteger issued = new AtomicInteger();

    private AuthServer() {
    }

    /** LocalHttp starts the port once, so a later call changes nothing. */
    public static void start() throws IOException {
        LocalHttp.route("auth.example", 80, "/api/v1/", AuthServer::handle);
        LocalHttp.route("auth-staging.example", 80, "/api/v1/", AuthServer::handle);
    }

    /** Sets a user's acceleration status and its end (0 and "" until set). */
    public static void setStatus(String userId, int status, String expiredTime) {
        statuses.put(userId, status);
        expiredTimes.put(userId, expiredTime);
    }

    /** A user's stored config ("000" until set). */
    public static String config(String userId) {
        return configs.getOrDefault(userId, "000");
    }

    /** Ends a JWT's validity, as its expiry would. */
    public static void expire(String jwt) {
        jwtExpiry.put(jwt, 0L);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // "", "api", "v1", appKey, "users", userId, resource
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length != 7 || !"users".equals(parts[4])) {
            LocalHttp.reply(exchange, 404, "");
            return;
        }
        String userId = parts[5];
        String resource = parts[6];
        String method = exchange.getRequestMethod();
        try {
            if ("jwt".equals(resource) && "POST".equals(method)) {
                JSONObject login = new JSONObject(LocalHttp.body(exchange));
                if (login.optString("token").isEmpty() || !userId.equals(login.optString("userId"))) {
                    LocalHttp.reply(exchange, 401, "{\"error\":\"login required\"}");
                    return;
                }
                String jwt = userId + "." + issued.incrementAndGet();
                jwtUsers.put(jwt, userId);
                jwtExpiry.put(jwt, System.currentTimeMillis() + JWT_SECONDS * 1000);
                LocalHttp.reply(exchange, 200, new JSONObject().put("token", jwt).put("expires", JWT_SECONDS)
                        .put("userId", userId).put("status", statuses.getOrDefault(userId, 0))
                        .put("config", config(userId)).toString());
                return;
            }
            String jwt = query(exchange, "access_token");
            Long expiry = jwt == null ? null : jwtExpiry.get(jwt);
            if (expiry == null || expiry < System.currentTimeMillis() || !userId.equals(jwtUsers.get(jwt))) {
                LocalHttp.reply(exchange, 401, "{\"error\":\"invalid token\"}");
            } else if ("node_token".equals(resource) && "GET".equals(method)) {
                LocalHttp.reply(exchange, 200, new JSONObject().put("access_token", UUID.randomUUID().toString())
                        .put("expires_in", 600).toString());
            } else if ("status".equals(resource) && "GET".equals(method)) {
                String shortId = shortIds.computeIfAbsent(userId, k -> Integer.toString(shortIds.size() + 1000));
                LocalHttp.reply(exchange, 200, new JSONObject().put("shortId", shortId)
                        .put("status", statuses.getOrDefault(userId, 0))
                        .put("expiredTime", expiredTimes.getOrDefault(userId, "")).toString());
            } else if ("config".equals(resource) && "GET".equals(method)) {
                LocalHttp.reply(exchange, 200, new JSONObject().put("config", config(userId)).toString());
            } else if ("config".equals(resource) && "POST".equals(method)) {
                String config = new JSONObject(LocalHttp.body(exchange)).getString("config");
                if (config.length() != 3) {
                    LocalHttp.reply(exchange, 400, "{\"error\":\"config is 3 characters\"}");
                    return;
                }
                configs.put(userId, config);
                LocalHttp.reply(exchange, 200, "{}");
            } else {
                LocalHttp.reply(exchange, 404, "");
            }
        } catch (JSONException e) {
            LocalHttp.reply(exchange, 400, "{\"error\":\"bad json\"}");
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
