/*
 * Shared base of the replacement servers in stubs/servers (test scope): one HTTP server a port on
 * 127.0.0.1, started on first use and shared by every replacement. A request goes to the handler
 * registered for its Host name, port and the longest matching path prefix; none answers 404.
 * The hosts file stubs/servers/hosts, given to the JVM as jdk.net.hosts.file, points every host
 * name that the code uses at 127.0.0.1.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class LocalHttp {
    private static final Map<Integer, HttpServer> SERVERS = new HashMap<>();
    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    /** Each request answered, as "METHOD host/path?query body -> code" (the body where it was read), oldest first (the start prints them). */
    public static final List<String> received = new ArrayList<>();
    /** Each request being answered, as it will stand in received. */
    private static final Map<HttpExchange, String> PENDING = new ConcurrentHashMap<>();

    private LocalHttp() {
    }

    /** Routes requests for host:port whose path starts with prefix to handler. */
    public static synchronized void route(String host, int port, String prefix, HttpHandler handler) throws IOException {
        ROUTES.put(host + ":" + port + prefix, handler);
        if (!SERVERS.containsKey(port)) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> dispatch(port, exchange));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-http-" + port);
                t.setDaemon(true);
                return t;
            }));
            server.start();
            SERVERS.put(port, server);
        }
    }

    private static void dispatch(int port, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String key = host + ":" + port + exchange.getRequestURI().getPath();
        PENDING.put(exchange, exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
        HttpHandler best = null;
        int bestLength = -1;
        for (Map.Entry<String, HttpHandler> route : ROUTES.entrySet()) {
            if (key.startsWith(route.getKey()) && route.getKey().length() > bestLength) {
                best = route.getValue();
                bestLength = route.getKey().length();
            }
        }
        try {
            if (best == null) {
                reply(exchange, 404, "");
            } else {
                best.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    /** The request body as UTF-8 text. */
    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            String body = out.toString(StandardCharsets.UTF_8);
            if (!body.isEmpty()) {
                PENDING.computeIfPresent(exchange, (key, request) -> request + " " + body);
            }
            return body;
        }
    }

    /** Answers with code and a UTF-8 body (none for 204 and 304). */
    public static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        boolean empty = code == 204 || code == 304 || bytes.length == 0;
        synchronized (received) {
            received.add(PENDING.remove(exchange) + " -> " + code);
        }
        exchange.sendResponseHeaders(code, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
