// Stand-in for the app's API server: HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80 (test-side code).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One server per JVM for the hosts the app calls (api.giftshop.example /v1 and /v2,
 * api.shop.example /v1). Every answer is the envelope {"code", "message", "data"}. Routes are
 * matched on the path with its version prefix removed; each issue adds its paths in its own small
 * class through {@link #route}, and {@link #start} registers those classes.
 */
public class ApiServer {

    /** The keystore made by stubs/server/make-keys.sh, relative to the project root. */
    public static final File KEYSTORE = new File("target/server/keystore.p12");
    public static final String KEYSTORE_PASSWORD = "giftshop";

    /** Answers one request: returns the envelope's data, or throws {@link ApiError}. */
    public interface Handler {
        Object handle(Request request);
    }

    private static ApiServer instance;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private ExecutorService pool;
    private HttpsServer https;
    private HttpServer http;

    private ApiServer(Store store) {
        this.store = store;
    }

    /** Starts the server, or returns the one already running in this JVM. */
    public static synchronized ApiServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            ApiServer server = new ApiServer(Store.load(Store.SEED));
            StartRoutes.register(server);
            CartRoutes.register(server);
            ShopMiscRoutes.register(server);
            OrderRoutes.register(server);
            ShopRoutes.register(server);
            CategoryRoutes.register(server);
            PostRoutes.register(server);
            HomeRoutes.register(server);
            SettingRoutes.register(server);
            ProductRoutes.register(server);
            AccountRoutes.register(server);
            CheckoutRoutes.register(server);
            RankRoutes.register(server);
            TaobaoRoutes.register(server);
            MineRoutes.register(server);
            server.listen();
            instance = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("API server stand-in did not start: " + e, e);
        }
    }

    /** Stops the server; the next {@link #start} begins again from the seed. */
    public synchronized void stop() {
        https.stop(0);
        http.stop(0);
        pool.shutdownNow();
        synchronized (ApiServer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public Store store() {
        return store;
    }

    /** Adds a route, e.g. {@code route("GET", "/users/{user_id}", handler)}. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE.toPath())) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server-stand-in");
            t.setDaemon(true);
            return t;
        });
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", this::serve);
            s.setExecutor(pool);
            s.start();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        int code = 200;
        String message;
        Object data = null;
        JsonArray errors = null;
        try {
            Request request = new Request(exchange, readBody(exchange), store);
            Route route = find(request);
            synchronized (store) {
                data = route.handler.handle(request);
            }
            message = request.message;
        } catch (ApiError e) {
            status = e.status;
            code = e.code;
            message = e.getMessage();
            errors = e.errors;
        } catch (RuntimeException e) {
            status = code = 500;
            message = "服务器错误: " + e;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", GSON.toJsonTree(data));
        if (errors != null) {
            envelope.add("errors", errors);
        }
        byte[] bytes = GSON.toJson(data instanceof RawAnswer ? ((RawAnswer) data).body : envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The route for the request, the one with the most literal segments winning; sets its path values. */
    private Route find(Request request) {
        Route best = null;
        int bestLiterals = -1;
        boolean pathKnown = false;
        for (Route route : routes) {
            int literals = route.match(request.path, null);
            if (literals < 0) {
                continue;
            }
            pathKnown = true;
            if (route.method.equalsIgnoreCase(request.method) && literals > bestLiterals) {
                best = route;
                bestLiterals = literals;
            }
        }
        if (best == null) {
            throw pathKnown ? new ApiError(405, "不支持的请求方法: " + request.method + " " + request.path)
                    : new ApiError(404, "找不到该接口: " + request.path);
        }
        best.match(request.path, request.pathParams);
        return best;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A method and a path pattern whose {name} segments match any one segment. */
    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.replaceAll("^/+|/+$", "").split("/");
            this.handler = handler;
        }

        /** Number of literal segments matched, or -1; fills {@code values} when given. */
        int match(String path, Map<String, String> values) {
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            if (parts.length != segments.length) {
                return -1;
            }
            int literals = 0;
            for (int i = 0; i < parts.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    if (values != null) {
                        values.put(s.substring(1, s.length() - 1), parts[i]);
                    }
                } else if (s.equals(parts[i])) {
                    literals++;
                } else {
                    return -1;
                }
            }
            return literals;
        }
    }
}
