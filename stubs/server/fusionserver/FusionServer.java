/*
 * Stand-in for the fusion server (stubs/): the sign-in and billing service that FusionSDK talks to
 * is not part of this build. This small HTTP server answers its three requests on the address that
 * assets/fusion.properties gives:
 *   POST auth   extension (JSON with userId and accessToken), appid -> a uKey derived from the app
 *               id and the user id, and a fresh token; refused without a user id or token
 *   POST order  ukey, cporderid -> a new order id, the cp order id echoed, a pay notify url;
 *               refused for a uKey it did not issue
 *   GET  time   -> the current time in milliseconds
 */
package fusionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FusionServer {

    private final HttpServer server;
    private final String address;
    private final Set<String> uKeys = ConcurrentHashMap.newKeySet();
    private final AtomicLong orderCount = new AtomicLong();

    public FusionServer(String address) throws IOException {
        this.address = address;
        URI uri = URI.create(address);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath() + "auth", exchange -> answer(exchange, this::auth));
        server.createContext(uri.getPath() + "order", exchange -> answer(exchange, this::order));
        server.createContext(uri.getPath() + "time",
                exchange -> answer(exchange, form -> new JSONObject().put("time", System.currentTimeMillis())));
    }

    private interface Route {
        JSONObject reply(Map<String, String> form) throws Exception;
    }

    public String getAddress() {
        return address;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject auth(Map<String, String> form) throws Exception {
        JSONObject extension = new JSONObject(form.getOrDefault("extension", "{}"));
        String userId = extension.optString("userId");
        if (userId.isEmpty() || extension.optString("accessToken").isEmpty()) {
            return refusal("the extension has no user id or token");
        }
        String uKey = UUID.nameUUIDFromBytes((form.get("appid") + ":" + userId)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        uKeys.add(uKey);
        return success(new JSONObject()
                .put("ukey", uKey)
                .put("token", UUID.randomUUID().toString().replace("-", "")));
    }

    private JSONObject order(Map<String, String> form) throws Exception {
        String uKey = form.getOrDefault("ukey", "");
        if (!uKeys.contains(uKey)) {
            return refusal("unknown ukey, sign in first");
        }
        long now = System.currentTimeMillis();
        return success(new JSONObject()
                .put("orderid", "FO" + now + "-" + orderCount.incrementAndGet())
                .put("cporderid", form.getOrDefault("cporderid", ""))
                .put("ukey", uKey)
                .put("tm", String.valueOf(now))
                .put("pay_notify_url", address + "notify"));
    }

    private static JSONObject success(JSONObject data) throws Exception {
        return new JSONObject().put("code", 1).put("msg", "success").put("data", data);
    }

    private static JSONObject refusal(String message) throws Exception {
        return new JSONObject().put("code", 0).put("msg", message);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, Route route) throws IOException {
        int status = 200;
        String reply;
        try {
            reply = route.reply(form(exchange)).toString();
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
