package com.evsato.android.module.function.network.bean;

/**
 * The paging block of a list reply; an empty next_url means the last page.
 */
public class Page {
    private String next_url;

    /**
     * Null when the key is missing and empty on the last page, so test both with
     * TextUtils.isEmpty.
     */
    public String getNextUrl() {
        return next_url;
    }
}
