/*
 * Replaces the accelerator's report server (report.example:80, the report endpoint that GameMaster
 * names, reached by the address that name resolves to). The installation report gets a new Dalvolin id, the gaming report a new session (201 with
 * its id); keepalive answers 200 for a live session and 404 otherwise, DELETE ends the session and
 * links for an unknown session get 404. Every request is kept, in order, so a run can show them.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ReportServer {
    public static final String HOST = "report.example";
    private static final String GAMING = "/v1/report/client/gaming/";
    private static final String KEEPALIVE = GAMING + "keepalive/";

    private static final List<String> REQUESTS = new ArrayList<>();
    private static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();

    private ReportServer() {
    }

    /** Starts the server (once) and forgets what it was sent before. */
    public static synchronized void start() throws IOException {
        LocalHttp.route(HOST, 80, "/", ReportServer::handle);
        // NodeUrlBuilder resolves the host itself and sends its IP as the Host.
        LocalHttp.route("127.0.0.1", 80, "/v1/report/", ReportServer::handle);
        LocalHttp.route("127.0.0.1", 80, "/v2/report/", ReportServer::handle);
        synchronized (REQUESTS) {
            REQUESTS.clear();
        }
        SESSIONS.clear();
    }

    /** Each request so far as "METHOD path body". */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The sessions open now. */
    public static List<String> sessions() {
        return new ArrayList<>(SESSIONS);
    }

    public static boolean isLive(String sessionId) {
        return SESSIONS.contains(sessionId);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = LocalHttp.body(exchange);
        synchronized (REQUESTS) {
            REQUESTS.add(method + " " + path + " " + body);
        }
        if ("DELETE".equals(method)) {
            boolean ended = path.startsWith(GAMING) && SESSIONS.remove(path.substring(GAMING.length()));
            LocalHttp.reply(exchange, ended ? 204 : 404, null);
        } else if (!"POST".equals(method)) {
            LocalHttp.reply(exchange, 405, null);
        } else if (path.equals("/v1/report/client/installation")) {
            LocalHttp.reply(exchange, 201, "{\"id\":\"" + newId() + "\"}");
        } else if (path.equals("/v2/report/client/gaming")) {
            String session = newId();
            SESSIONS.add(session);
            LocalHttp.reply(exchange, 201, "{\"id\":\"" + session + "\"}");
        } else if (path.startsWith(KEEPALIVE)) {
            LocalHttp.reply(exchange, isLive(path.substring(KEEPALIVE.length())) ? 200 : 404, null);
        } else if (path.equals("/v2/report/client/gaming/links")) {
            String head = "{\"id\":{\"id\":\"";
            boolean live = body.startsWith(head) && isLive(body.substring(head.length(), body.indexOf('"', head.length())));
            LocalHttp.reply(exchange, live ? 201 : 404, null);
        } else {
            LocalHttp.reply(exchange, 201, null);
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
