package com.evsato.android.module.function.share.bean;

/**
 * Reply of the invitation record request; it carries a message text.
 */
public class MessageBean {
    /**
     * Null until the object is filled from data; there is no setter.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}
