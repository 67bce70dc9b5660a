package com.cytavel.gifttalk.bean;

import com.evsato.android.module.function.network.bean.Page;
import com.evsato.android.module.function.network.bean.category.Item;

import java.util.List;

/**
 * One page of an item topic's items (ItemGroupRequest); an empty next url in paging means the
 * last page.
 */
public class ItemListWrapper {

    private List<Item> items;
    /**
     * When its next url is empty, this is the last page.
     */
    private Page paging;

    /**
     * The list itself, not a copy.
     */
    public List<Item> getItems() {
        return items;
    }

    public Page getPaging() {
        return paging;
    }
}
