/*
 * Holds one page of topics. Each Collection also carries its own posts and paging, so this reply
 * nests two levels of paging.
 */
package com.evsato.android.module.function.network.bean.result;

import com.evsato.android.module.function.network.bean.Page;
import com.evsato.android.module.function.network.bean.category.Collection;

import java.util.List;

/**
 * One page of topics (collections).
 */
public class CollectionResult {
    private List<Collection> collections;
    /**
     * This pages the list of collections, apart from each collection's own paging of its posts.
     */
    private Page paging;

    public List<Collection> getCollections() {
        return collections;
    }

    public Page getPaging() {
        return paging;
    }
}
