/*
 * Replacement for the app's own backend, which can't be had: a small in-memory server that does
 * the real work for the calls the app makes through retrofit.ApiService and the JSONParserAgora
 * helpers. Fixed catalogue data comes from stubs/server/catalogue.json. Listens on 127.0.0.1, and
 * is the media host too (Media).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    /** One request as the handlers see it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** The request body as sent; a JSON body (the Branch SDK's) is kept here and not parsed as a form. */
        public String body = "";
        public Store.Account account;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public interface Handler {
        Object handle(Request request);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;

    public ApiServer(int port, String cataloguePath) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(cataloguePath, baseUrl());
        Routes.register(this);
        http.createContext("/", this::serve);
        http.createContext("/media/", exchange -> Media.serve(exchange, Paths.get(cataloguePath).resolveSibling("media")));
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Request request = new Request(exchange.getRequestMethod(), path);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        try (InputStream in = exchange.getRequestBody()) {
            request.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!request.body.startsWith("{")) {
            parseForm(request.body, request.params);
        }
        String token = request.headers.get("authorization");
        if (token == null) {
            token = request.params.get("auth_token");
        }
        request.account = store.accountForToken(token);
        Handler handler = routes.get(request.method + " " + path);
        int code = 200;
        Object body;
        if (handler == null) {
            code = 404;
            body = Json.error(404, "Not found: " + request.method + " " + path);
        } else {
            try {
                body = handler.handle(request);
            } catch (RuntimeException e) {
                code = 500;
                body = Json.error(500, String.valueOf(e.getMessage()));
            }
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    /** Starts the server: `ApiServer [port]` (default 8089). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiServer server = new ApiServer(port, "stubs/server/catalogue.json");
        System.out.println("Server replacement listening on " + server.baseUrl());
    }
}
