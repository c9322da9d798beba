/*
 * Replaces a carrier's QoS (speed-up) API, whose base address the native engine hands on
 * (TargetInfo.controlAPI, QosRequest.controlAPI): here http://qos.example, port 80, through LocalHttp.
 *   POST   /api/app/v2/qos/      opens a session for the connection sent, for timeLength seconds:
 *                                201 {"sessionId","speedId"}; 400 without a connection or a time;
 *                                403 with a security token that the token helper did not issue;
 *   PUT    /api/app/v2/qos/<id>  {"timeLength":n} extends it: 200 {"resultCode":0,"errorInfo":"OK"},
 *                                resultCode 1 for a time of 0 or less;
 *   DELETE /api/app/v2/qos/<id>  ends it: 204.
 * An unknown or ended session id is 404.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class QosServer {

    public static final String BASE = "http://qos.example";
    private static final String PATH = "/api/app/v2/qos/";

    /** Open sessions: id to the request that opened them, with "expires" (ms) added. */
    private static final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    private QosServer() {
    }

    /** LocalHttp starts the port once, so a later call changes nothing. */
    public static void start() throws IOException {
        LocalHttp.route("qos.example", 80, PATH, QosServer::handle);
    }

    /** The open session with that id, as it was requested, or null. */
    public static JSONObject session(String id) {
        return sessions.get(id);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(PATH.length());
        String method = exchange.getRequestMethod();
        try {
            if (id.isEmpty()) {
                if ("POST".equals(method)) {
                    open(exchange, new JSONObject(LocalHttp.body(exchange)));
                } else {
                    LocalHttp.reply(exchange, 405, "");
                }
                return;
            }
            JSONObject session = sessions.get(id);
            if (session == null) {
                LocalHttp.reply(exchange, 404, "{\"resultCode\":2,\"errorInfo\":\"no such session\"}");
            } else if ("PUT".equals(method)) {
                int timeLength = new JSONObject(LocalHttp.body(exchange)).optInt("timeLength");
                if (timeLength <= 0) {
                    LocalHttp.reply(exchange, 200, "{\"resultCode\":1,\"errorInfo\":\"invalid timeLength\"}");
                } else {
                    session.put("expires", session.getLong("expires") + timeLength * 1000L);
                    LocalHttp.reply(exchange, 200, "{\"resultCode\":0,\"errorInfo\":\"OK\"}");
                }
            } else if ("DELETE".equals(method)) {
                sessions.remove(id);
                LocalHttp.reply(exchange, 204, "");
            } else {
                LocalHttp.reply(exchange, 405, "");
            }
        } catch (JSONException e) {
            LocalHttp.reply(exchange, 400, "{\"errorInfo\":\"bad json\"}");
        }
    }

    private static void open(HttpExchange exchange, JSONObject request) throws IOException, JSONException {
        JSONObject connection = request.optJSONObject("connection");
        int timeLength = request.optInt("timeLength");
        if (connection == null || connection.optString("dstIp").isEmpty() || timeLength <= 0) {
            LocalHttp.reply(exchange, 400, "{\"errorInfo\":\"connection and timeLength required\"}");
            return;
        }
        String securityToken = request.optString("securityToken", null);
        if (securityToken != null && !SecurityTokenServer.issued(securityToken)) {
            LocalHttp.reply(exchange, 403, "{\"errorInfo\":\"invalid security token\"}");
            return;
        }
        String sessionId = UUID.randomUUID().toString();
        String speedId = UUID.randomUUID().toString();
        request.put("speedId", speedId).put("expires", System.currentTimeMillis() + timeLength * 1000L);
        sessions.put(sessionId, request);
        LocalHttp.reply(exchange, 201, new JSONObject().put("sessionId", sessionId).put("speedId", speedId).toString());
    }
}
