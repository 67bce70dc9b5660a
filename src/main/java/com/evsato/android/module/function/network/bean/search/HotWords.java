/*
 * Holds hot search words and a placeholder string. The list starts as an empty ArrayList, so
 * reading it before any set returns an empty list rather than null.
 */
package com.evsato.android.module.function.network.bean.search;

import java.util.ArrayList;
import java.util.List;

public class HotWords {

    private List<String> hot_words = new ArrayList<>();

    private String placeholder;

    public List<String> getHotWords() {
        return hot_words;
    }

    public void setHotWords(List<String> hot_words) {
        this.hot_words = hot_words;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
}
