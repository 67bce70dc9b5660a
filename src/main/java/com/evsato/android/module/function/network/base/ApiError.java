package com.evsato.android.module.function.network.base;

import android.text.TextUtils;

import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A failed request: wraps the RetrofitError and reads the server's error envelope
 * {"code": status, "message": text, "data": null} from the reply body.
 */
public class ApiError {
    /**
     * Built per failed call; every getter reads this error again, so the results follow whatever
     * it holds.
     */
    private final RetrofitError error;

    public ApiError(RetrofitError error) {
        this.error = error;
    }

    /**
     * The reply body parsed as an ApiObject; null when there was no reply or it was not JSON.
     */
    public ApiObject getBody() {
        try {
            return (ApiObject) error.getBodyAs(ApiObject.class);
        } catch (RuntimeException e) {
            // A body that cannot be converted throws here; callers take null as "no server
            // message".
            return null;
        }
    }

    /**
     * The HTTP status of the reply, or 0 when no reply arrived (network failure).
     */
    public int getStatusCode() {
        Response response = error.getResponse();
        return response != null ? response.getStatus() : 0;
    }

    /**
     * The server's message when the reply carries one, otherwise the RetrofitError's message.
     */
    public String getMessage() {
        // Each call parses the body afresh, so getDescription and getDetail parse it once each.
        ApiObject body = getBody();
        if (body != null && !TextUtils.isEmpty(body.getMessage())) {
            return body.getMessage();
        }
        return error.getMessage();
    }

    /**
     * Same text as getMessage.
     */
    public String getErrorMessage() {
        return getMessage();
    }

    public String getDescription() {
        // Status 404 with server message "Not found" gives "404 Not found"; with no reply it
        // starts with "0 ".
        return getStatusCode() + " " + getMessage();
    }

    /**
     * Kind, status, URL and message, for the log.
     */
    public String getDetail() {
        return error.getKind() + " " + getStatusCode() + " " + error.getUrl() + ": " + getMessage();
    }
}
