package com.evsato.android.module.function.network.bean;

import java.util.HashMap;

/**
 * Server-side settings loaded at start, as name/value pairs.
 */
public class Params {
    private HashMap<String, String> params;

    /**
     * Null when the reply has no params; a name not sent gives null from get.
     */
    public HashMap<String, String> getParams() {
        return params;
    }
}
