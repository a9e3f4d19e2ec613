package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the in-process HTTP server stand-ins for the SDKs' services: listens on 127.0.0.1 (a free
 * port), decodes the query and form fields of each request, and answers what answer() returns (as
 * HTML when it starts with '<', as a PNG when it is one, else as JSON).
 * Messages that the service would send to the player (verification codes) are kept for the
 * launcher to print.
 */
public abstract class StandInServer {
    private HttpServer http;
    private final List<String> sent = new ArrayList<>();

    /** Starts listening on 127.0.0.1 and returns this server. */
    public StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** What the service "sent" since the last call, one line each. */
    public synchronized List<String> takeSent() {
        List<String> lines = new ArrayList<>(sent);
        sent.clear();
        return lines;
    }

    protected synchronized void send(String line) {
        sent.add(line);
    }

    /** The body to answer for a request to path (without the leading '/') with these fields. */
    protected abstract String answer(String path, Map<String, String> fields) throws Exception;

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            Map<String, String> fields = new HashMap<>();
            decode(exchange.getRequestURI().getRawQuery(), fields);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] request = exchange.getRequestBody().readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(request, StandardCharsets.UTF_8), fields);
            }
            String text = answer(exchange.getRequestURI().getPath().substring(1), fields);
            // An image is answered as its bytes, one char (0-255) each.
            body = text.getBytes(text.startsWith("\u0089PNG") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        boolean page = body.length > 0 && body[0] == '<';
        boolean png = body.length > 3 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G';
        exchange.getResponseHeaders().set("Content-Type", png ? "image/png" : (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void decode(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
