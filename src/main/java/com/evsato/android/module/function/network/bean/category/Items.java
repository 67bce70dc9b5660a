/*
 * Pairs a list of Item entries with its Page paging data. Both fields start null and change only
 * through the setters.
 */
package com.evsato.android.module.function.network.bean.category;

import com.evsato.android.module.function.network.bean.Page;

import java.util.List;

public class Items {


    private Page paging;

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public Page getPaging() {
        return paging;
    }

    public void setPaging(Page paging) {
        this.paging = paging;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }


}
