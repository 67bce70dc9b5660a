package com.evsato.android.module.function.share.bean;

/**
 * The user's own invitation code.
 */
public class InvitationCode {
    /**
     * Null until the object is filled from data; there is no setter.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
