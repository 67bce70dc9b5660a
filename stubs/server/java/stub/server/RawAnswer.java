// Stand-in for the app's API server: an answer without the API's envelope (test-side code).
package stub.server;

import com.google.gson.JsonElement;

/**
 * Returned by a route of a host that is not the app's API (the file store answers its own JSON,
 * e.g. {"key": ...}): the server sends the body as is instead of {"code", "message", "data"}.
 */
public class RawAnswer {

    final JsonElement body;

    public RawAnswer(JsonElement body) {
        this.body = body;
    }
}
