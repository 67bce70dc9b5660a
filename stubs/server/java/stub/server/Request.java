// Stand-in for the app's API server: one request as a route sees it (test-side code).
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The method, the path without its version prefix, the query and form fields in one map, the
 * {name} values of the route's pattern, and the session cookie.
 */
public class Request {

    public final String method;
    /** "v1" or "v2" (empty when the path had no version prefix). */
    public final String version;
    /** The path without the version prefix, e.g. "/users/me". */
    public final String path;
    /** The Host header without the port, e.g. "api.shop.example". */
    public final String host;
    /** Query parameters and form-urlencoded fields. */
    public final Map<String, String> params = new HashMap<>();
    /** The values of the route's {name} segments. */
    public final Map<String, String> pathParams = new HashMap<>();
    /** The raw body (for bodies that are not forms). */
    public final String body;
    /** The envelope's message on success (none unless the route sets one). */
    public String message;

    private final HttpExchange exchange;
    private final Store store;

    Request(HttpExchange exchange, String body, Store store) {
        this.exchange = exchange;
        this.body = body;
        this.store = store;
        this.method = exchange.getRequestMethod();
        String host = exchange.getRequestHeaders().getFirst("Host");
        this.host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String raw = exchange.getRequestURI().getRawPath();
        if (raw.matches("/v\\d+(/.*)?")) {
            int slash = raw.indexOf('/', 1);
            this.version = raw.substring(1, slash < 0 ? raw.length() : slash);
            raw = slash < 0 ? "/" : raw.substring(slash);
        } else {
            this.version = "";
        }
        // An encoded slash stays inside its segment, as a web server reads it.
        this.path = decode(raw.replaceAll("(?i)%2F", "%252F"));
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body);
        }
    }

    /** A query or form field, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** A {name} value of the route's pattern. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The token of the "session" cookie, or null. */
    public String session() {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String c = cookie.trim();
                    if (c.startsWith("session=")) {
                        return c.substring("session=".length());
                    }
                }
            }
        }
        return null;
    }

    /** The signed-in user's id, or null. */
    public String userId() {
        return store.userIdFor(session());
    }

    /** The signed-in user's id; answers 401 when there is no valid session. */
    public String requireUserId() {
        String id = userId();
        if (id == null) {
            throw new ApiError(401, "请先登录");
        }
        return id;
    }

    /** Sends the session cookie of a new sign-in with the answer. */
    public void startSession(String token) {
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
    }

    /** Sends a cookie with the answer, e.g. "name=value; Path=/" (hosts with cookies of their own). */
    public void addCookie(String cookie) {
        exchange.getResponseHeaders().add("Set-Cookie", cookie);
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
