package com.evsato.android.module.function.network.bean;

/**
 * The JSON envelope of every API reply: {"code": int, "message": String, "data": T}.
 * Error replies carry the same envelope with a null data.
 */
public class ApiObject<T> {
    int code;
    String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null in error replies, so read it only after a success.
     */
    public T getData() {
        return data;
    }
}
