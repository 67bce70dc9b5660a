/*
 * Holds one page of a channel's items with its paging block. Item.equals compares ids only, so
 * items repeated on an overlapping page compare as equal.
 */
package com.evsato.android.module.function.network.bean.result;

import com.evsato.android.module.function.network.bean.Page;
import com.evsato.android.module.function.network.bean.category.Item;

import java.util.List;

/**
 * One page of a channel's items.
 */
public class ChannelItemResult {
    private List<Item> items;
    /**
     * Stays null when the reply has no paging key.
     */
    private Page paging;

    public List<Item> getItems() {
        return items;
    }

    public Page getPaging() {
        return paging;
    }
}
