/*
 * Pairs a filter key with the SearchChannel options under it and extends BaseBean. An instance can
 * be built empty and filled through the setters, or built in one step with both values.
 */
package com.evsato.android.module.function.network.bean.search;

import com.evsato.android.module.function.network.bean.base.BaseBean;

import java.util.List;

/**
 * 频道过滤字段
 */
public class SearchChannels extends BaseBean {

    private String key;

    private List<SearchChannel> channels;

    public SearchChannels() {

    }

    /**
     * This keeps the caller's list reference, not a copy, so later changes to that list show
     * through getChannels.
     */
    public SearchChannels(String key, List<SearchChannel> channels) {
        this.key = key;
        this.channels = channels;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<SearchChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<SearchChannel> channels) {
        this.channels = channels;
    }

}
