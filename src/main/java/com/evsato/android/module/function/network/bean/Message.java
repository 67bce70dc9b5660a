package com.evsato.android.module.function.network.bean;

/**
 * A message the server asks the app to show (e.g. credit earned); show says whether to.
 */
public class Message {
    private String message;
    private boolean show;

    public String getMessage() {
        return message;
    }

    /**
     * Read this first; the message is meant to be shown only when it is true.
     */
    public boolean isShow() {
        return show;
    }
}
