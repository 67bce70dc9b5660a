/*
 * Pairs one Page of paging data with a list of FavoriteList entries.
 */
package com.evsato.android.module.function.network.bean;

import java.util.List;

public class FavoriteLists {
    private Page paging;

    /**
     * This field has package access and no initializer; getFavoriteLists and setFavorite_lists
     * both read and write it.
     */
    List<FavoriteList> favorite_lists;

    public Page getPaging() {
        return paging;
    }

    public void setPaging(Page paging) {
        this.paging = paging;
    }

    public List<FavoriteList> getFavoriteLists() {
        return favorite_lists;
    }

    public void setFavorite_lists(List<FavoriteList> favorite_lists) {
        this.favorite_lists = favorite_lists;
    }
}
