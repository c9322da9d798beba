/*
 * Replaces the carrier helper that hands out QoS security tokens (com.dalvolin.qos.RequestCache:
 * GET http://token.example/t1?appid=<app id>) through LocalHttp. Each request with an app id gets a
 * new token {"result":"<token>"}, which QosServer then accepts; without one {"error":"..."}.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SecurityTokenServer {

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private SecurityTokenServer() {
    }

    /** LocalHttp starts the port once, so a later call changes nothing. */
    public static void start() throws IOException {
        LocalHttp.route("token.example", 80, "/t1", SecurityTokenServer::handle);
    }

    static boolean issued(String token) {
        return tokens.contains(token);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (query == null || !query.matches("(.*&)?appid=[^&]+.*")) {
            LocalHttp.reply(exchange, 200, "{\"error\":\"appid required\"}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        LocalHttp.reply(exchange, 200, "{\"result\":\"" + token + "\"}");
    }
}
