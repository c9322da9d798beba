/*
 * Replaces the user center SDK's server (org.cyritra.bloc, WebAgentAddress's "sdk" server), on
 * sdk.example port 80 through LocalHttp; SDKConfig.DEBUG_WEB_ADDRESS = ADDRESS points the SDK at it.
 * It keeps, from what it is sent: module switches per game, each role's attribute, match and
 * stay-time uploads, role tokens issued per role, red-dot messages per game/server/role, relation
 * activation and invitations per role; and it serves the SDK's web pages, whose buttons call the
 * SDK's JavaScript object as bloc.invoke(action, json).
 * Replies are {"code":1,"data":...}; code 0 is a refusal, code -2 a request time more than 300 s
 * from the server's clock.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserCenterServer {

    public static final String HOST = "sdk.example";
    public static final String ADDRESS = "http://" + HOST + "/";
    static final String[] MODULES = { "base", "role", "fight", "tactic", "match", "spread", "shop", "club", "friend" };
    static final String[] PAGES = { "/", "/match/index.html", "/sdk/bbs.html", "/sdk/createzone.html",
            "/sdk/bbsaward.html", "/shop/index.html", "/sdkapi/menu.html", "/sdkapi/image.html",
            "/rel/index.html", "/pull/index.html", "/sdk/club.html" };

    private static final Map<Integer, JSONObject> modules = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> roles = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> pots = new ConcurrentHashMap<>();
    private static final Map<String, String> tokenRoles = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();

    private UserCenterServer() {
    }

    /** Routes HOST on port 80 here; LocalHttp starts the port once, so a later call changes nothing. */
    public static void start() throws IOException {
        LocalHttp.route(HOST, 80, "/", UserCenterServer::handle);
    }

    /** Sets a module switch of a game (every module starts open). */
    public static void setModule(int gameId, String module, int state) throws JSONException {
        gameModules(gameId).put(module, state);
    }

    /** Sets a red-dot message of a role (1 on, 0 off). */
    public static void setPot(int gameId, int serverId, long roleId, String key, int state) throws JSONException {
        pots.computeIfAbsent(roleKey(gameId, serverId, roleId), k -> new JSONObject()).put(key, state);
    }

    /** What a role uploaded: base, data, ext, matches, stays, and the parts of its last upload. */
    public static JSONObject role(int gameId, int serverId, long roleId) {
        return roles.get(roleKey(gameId, serverId, roleId));
    }

    /** How many requests reached the path so far. */
    public static int requests(String path) {
        AtomicInteger count = requests.get(path);
        return count == null ? 0 : count.get();
    }

    static String roleKey(Object gameId, Object serverId, Object roleId) {
        return gameId + ":" + serverId + ":" + roleId;
    }

    private static synchronized JSONObject gameModules(int gameId) throws JSONException {
        JSONObject switches = modules.get(gameId);
        if (switches == null) {
            switches = new JSONObject();
            for (String module : MODULES) {
                switches.put(module, 1);
            }
            modules.put(gameId, switches);
        }
        return switches;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(LocalHttp.body(exchange)));
        try {
            for (String page : PAGES) {
                if (page.equals(path)) {
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    LocalHttp.reply(exchange, 200, page(path, params));
                    return;
                }
            }
            Object data = answer(path, params);
            JSONObject reply = new JSONObject();
            if (data instanceof Integer) {
                reply.put("code", data);
            } else {
                reply.put("code", 1).put("data", data);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            LocalHttp.reply(exchange, data == null ? 404 : 200, data == null ? "" : reply.toString());
        } catch (JSONException e) {
            LocalHttp.reply(exchange, 400, String.valueOf(e));
        }
    }

    /** The data of a reply, a refusal code (Integer), or null for an unknown path. */
    private static synchronized Object answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/sdkapi/pot.html": {
                JSONObject states = pots.get(roleKey(p.get("gameid"), p.get("serverid"), p.get("roleid")));
                return states == null ? new JSONObject() : new JSONObject(states.toString());
            }
            case "/rel/state.html":
            case "/rel/activate.html":
            case "/rel/invite.html":
                return relation(path, p);
            default:
                break;
        }
        if (!path.startsWith("/sdkapi/")) {
            return null;
        }
        if (isEmpty(p.get("appkey")) || isEmpty(p.get("gameid"))) {
            return 0;
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(p.get("time"))) > 300) {
            return -2;
        }
        String key = roleKey(p.get("gameid"), p.get("serverid"), p.get("roleid"));
        switch (path) {
            case "/sdkapi/module.html":
                return gameModules(Integer.parseInt(p.get("gameid")));
            case "/sdkapi/roleattr.html": {
                JSONObject role = roles.computeIfAbsent(key, k -> new JSONObject());
                JSONArray sent = new JSONArray();
                for (String part : new String[] { "base", "data", "ext" }) {
                    if (p.containsKey(part)) {
                        role.put(part, new JSONObject(p.get(part)));
                        sent.put(part);
                    }
                }
                role.put("lastparts", sent);
                return new JSONObject();
            }
            case "/sdkapi/rolematch.html":
                return append(key, "matches", new JSONObject(p.get("fight")));
            case "/sdkapi/stay.html":
                return append(key, "stays", new JSONObject().put("module", p.get("module"))
                        .put("hour", Integer.parseInt(p.get("hour"))).put("stay", Long.parseLong(p.get("stay")))
                        .put("ext", p.get("ext")));
            case "/sdkapi/roletoken.html": {
                JSONObject role = roles.get(key);
                if (role == null || !role.has("base")) {
                    return 0;
                }
                if (!role.has("token") || "1".equals(p.get("flush"))) {
                    tokenRoles.remove(role.optString("token"));
                    role.put("token", UUID.randomUUID().toString());
                    tokenRoles.put(role.getString("token"), key);
                }
                return new JSONObject().put("token", role.getString("token"));
            }
            default:
                return null;
        }
    }

    private static Object append(String key, String list, JSONObject entry) throws JSONException {
        JSONObject role = roles.computeIfAbsent(key, k -> new JSONObject());
        if (!role.has(list)) {
            role.put(list, new JSONArray());
        }
        role.getJSONArray(list).put(entry);
        return new JSONObject();
    }

    /** Relation requests by role token: state, activation (with an inviter's code), invitation. */
    private static Object relation(String path, Map<String, String> p) throws JSONException {
        String key = tokenRoles.get(String.valueOf(p.get("token")));
        if (key == null) {
            return 0;
        }
        JSONObject role = roles.get(key);
        if (!role.has("invitecode")) {
            role.put("invitecode", Integer.toString(Math.abs(key.hashCode()), 36).toUpperCase());
            role.put("friends", new JSONArray());
        }
        if (path.equals("/rel/activate.html") && !role.optBoolean("activate")) {
            role.put("activate", true);
            for (JSONObject inviter : roles.values()) {
                if (inviter != role && inviter.optString("invitecode").equals(p.get("invite"))) {
                    inviter.getJSONArray("friends").put(new JSONObject()
                            .put("name", role.getJSONObject("base").optString("rolename")));
                }
            }
        }
        if (path.equals("/rel/invite.html")) {
            return new JSONObject().put("code", role.getString("invitecode")).put("friends", role.getJSONArray("friends"));
        }
        return new JSONObject().put("activate", role.optBoolean("activate"));
    }

    /** A page: its name, the player it was opened for, and buttons that buy and share. */
    private static String page(String path, Map<String, String> p) {
        String player = roleKey(p.get("gameid"), p.get("serverid"), p.get("roleid"));
        String buy = "{\"item\":\"" + path + "\",\"price\":6,\"role\":\"" + player + "\"}";
        String share = "{\"text\":\"" + path + "\",\"url\":\"" + ADDRESS + "sdkapi/image.html\"}";
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(path).append("</title></head><body><h1>").append(path).append("</h1><p>")
                .append(player).append("</p>")
                .append("<button onclick='bloc.invoke(\"toBuy\", ").append(JSONObject.quote(buy)).append(")'>buy</button>")
                .append("<button onclick='bloc.invoke(\"share\", ").append(JSONObject.quote(share)).append(")'>share</button>");
        if (path.equals("/rel/index.html")) {
            html.append("<input id=\"invite\"><button onclick='fetch(\"/rel/activate.html\",{method:\"POST\",")
                    .append("body:\"token=").append(p.get("token"))
                    .append("&invite=\"+document.getElementById(\"invite\").value})'>activate</button>");
        }
        return html.append("</body></html>").toString();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                values.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
