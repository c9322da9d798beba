/*
 * Replaces the carrier helper that tells a device its phone number and private IP
 * (com.dalvolin.qos.QosHelper: GET http://<address>/bdproxy/?, the address being the setting
 * dalvolin.qos.phoneHost, 127.0.0.1 in runs and tests) through LocalHttp. It answers
 * {"result":"<number>","privateip":"<the caller's address>"}; each caller address keeps the number
 * it was first given.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PhoneNumberServer {

    private static final Map<String, String> numbers = new ConcurrentHashMap<>();

    private PhoneNumberServer() {
    }

    /** LocalHttp starts the port once, so a later call changes nothing. */
    public static void start() throws IOException {
        LocalHttp.route("127.0.0.1", 80, "/bdproxy/", PhoneNumberServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        String number = numbers.computeIfAbsent(address, k -> String.format("1380000%04d", numbers.size() + 1));
        LocalHttp.reply(exchange, 200, "{\"result\":\"" + number + "\",\"privateip\":\"" + address + "\"}");
    }
}
