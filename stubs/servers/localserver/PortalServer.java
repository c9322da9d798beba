/*
 * Replaces the accelerator's portal (com.dalvolin.portal.ServerConfig.RELEASE: gateway.example port 80,
 * staging.example port 2400) through LocalHttp. It keeps the published documents: the configs
 * (GET /api/v1/<appId>/configs/<name>: misc, sdk_udp, "" , qos_region, parallel) and the node list
 * (GET /api/v1/<module>/nodes). Each publication gets a new ETag of constant length that grows with
 * time; a GET whose If-None-Match names the current ETag is answered 304, any other 200 with the
 * document and its ETag; an unknown document is 404.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PortalServer {

    /** The misc config and the node list published at the start. */
    public static final String MISC = "{\"er_tg\":10000,\"er_auth\":10000,\"net_measure\":\"1\",\"default_config\":\"100\",\"auth_http\":\"1\"}";
    public static final String NODES = "[{\"id\":1,\"ip\":\"127.0.0.11\",\"isp\":\"ctc\"},{\"id\":2,\"ip\":\"127.0.0.12\",\"isp\":\"cmcc\"},"
            + "{\"id\":3,\"ip\":\"127.0.0.13\",\"isp\":\"bgp\"},{\"id\":4,\"ip\":\"127.0.0.14\",\"isp\":\"cnc\"}]";

    private static final Map<String, String[]> documents = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> notModified = new ConcurrentHashMap<>();
    private static final AtomicInteger version = new AtomicInteger(1000000);
    private static boolean started;

    private PortalServer() {
    }

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        LocalHttp.route("gateway.example", 80, "/api/v1/", PortalServer::handle);
        LocalHttp.route("staging.example", 2400, "/api/v1/", PortalServer::handle);
        publish("configs/misc", MISC);
        publish("configs/sdk_udp", "{\"echo_measure_time\":30,\"direct_threshold\":150,\"proxy_threshold\":120,"
                + "\"recommendation_accel_average_3g\":200,\"recommendation_accel_average_4g\":120,"
                + "\"recommendation_accel_average_wifi\":100,\"recommendation_accel_sd\":40,"
                + "\"direct_threshold_parallel\":180,\"proxy_threshold_parallel\":150,"
                + "\"parallel_udp_recommendation_delay\":80,\"parallel_udp_recommendation_count\":3}");
        publish("configs/", "{\"qos_measure_time\":60,\"enable_qos_standard\":1}");
        publish("configs/qos_region", "{\"cfg_32.10\":\"1,800,600\",\"cfg_44.12\":\"0,1200,600\",\"cfg_31.*\":\"0,600,300\"}");
        publish("configs/parallel", "{\"switch\":\"1\",\"model\":\"robolectric,pixel\",\"cpu\":\"robolectric,qcom\"}");
        publish("nodes", NODES);
        started = true;
    }

    /**
     * Publishes a document under its name ("configs/misc", "nodes", ...) with a new ETag, which it returns.
     */
    public static String publish(String name, String body) {
        String tag = "\"" + version.incrementAndGet() + "\"";
        documents.put(name, new String[] {tag, body});
        return tag;
    }

    /** How many GETs of the document were answered 304. */
    public static int notModified(String name) {
        AtomicInteger count = notModified.get(name);
        return count == null ? 0 : count.get();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 5);
        // "", "api", "v1", <appId or module>, <rest>
        String name = parts.length < 5 ? "" : parts[4];
        String[] document = "GET".equals(exchange.getRequestMethod()) ? documents.get(name) : null;
        if (document == null) {
            LocalHttp.reply(exchange, 404, "");
        } else if (document[0].equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            notModified.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
            LocalHttp.reply(exchange, 304, "");
        } else {
            exchange.getResponseHeaders().set("ETag", document[0]);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            LocalHttp.reply(exchange, 200, document[1]);
        }
    }
}
