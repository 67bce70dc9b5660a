package com.cytavel.gifttalk.bean;

import java.util.List;

/**
 * One page of Taobao search results and the number of pages there are.
 */
public class TBSearch {

    private List<TBSearchItem> items;
    /**
     * Paging stops once this many pages are loaded.
     */
    private int totalPage;

    public List<TBSearchItem> getItems() {
        return items;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
