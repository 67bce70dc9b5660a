/*
 * Wraps a list of SearchChannels held in a field named filters. Both accessors read and write that
 * one field, and the no-arg constructor leaves it null.
 */
package com.evsato.android.module.function.network.bean.search;

import java.util.List;

public class SearchChannelsWrapper {

    private List<SearchChannels> filters;

    public List<SearchChannels> getSearchChannels() {
        return filters;
    }

    public void setSearchChannels(List<SearchChannels> filters) {
        this.filters = filters;
    }

    public SearchChannelsWrapper(List<SearchChannels> filters) {
        this.filters = filters;
    }

    public SearchChannelsWrapper() {
    }
}
