// Stand-in for the app's API server: an error answer (test-side code).
package stub.server;

import com.google.gson.JsonArray;

/**
 * Thrown by a route to answer an error: the HTTP status (also the envelope's code) and a readable
 * message, with data null. A refused checkout also lists its reasons in the envelope's "errors".
 */
public class ApiError extends RuntimeException {

    final int status;
    final int code;
    final JsonArray errors;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
        this.code = status;
        this.errors = null;
    }

    /**
     * A refused checkout (400): the reasons as the app's AssertApiObject reads them ({code, text,
     * items or coupons}); the envelope's code is the first reason's.
     */
    public ApiError(String message, JsonArray errors) {
        super(message);
        this.status = 400;
        this.code = errors.get(0).getAsJsonObject().get("code").getAsInt();
        this.errors = errors;
    }
}
