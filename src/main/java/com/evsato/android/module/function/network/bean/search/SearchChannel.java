package com.evsato.android.module.function.network.bean.search;

/**
 * One option of a search filter: the name shown and the id sent with the search.
 */
public class SearchChannel {
    private String id;
    private String name;

    /**
     * The value the search sends; getName is only what the user sees.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
