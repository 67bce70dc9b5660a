package com.cytavel.gifttalk.model;

import com.evsato.android.module.function.network.bean.FavoriteList;

/**
 * One of the user's product collections (favourite lists), and whether it holds the product the
 * picker was opened for.
 */
public class ProductCollection {

    private final String id;
    private final String name;
    /**
     * Read from isFavorited once; setContainsTarget changes only this object, since the
     * FavoriteList is not kept.
     */
    private boolean containsTarget;

    public ProductCollection(FavoriteList list) {
        id = list.getId();
        name = list.getName();
        containsTarget = list.isFavorited();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getContainsTarget() {
        return containsTarget;
    }

    public void setContainsTarget(boolean containsTarget) {
        this.containsTarget = containsTarget;
    }
}
