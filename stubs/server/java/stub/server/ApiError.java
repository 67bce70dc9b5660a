// Stand-in for the app's API server: an error answer (test-side code).
package stub.server;

/**
 * Thrown by a route to answer an error: the HTTP status (also the envelope's code) and a readable
 * message, with data null.
 */
public class ApiError extends RuntimeException {

    final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
