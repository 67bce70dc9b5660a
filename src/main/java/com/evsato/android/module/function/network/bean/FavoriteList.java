package com.evsato.android.module.function.network.bean;

import java.io.Serializable;

/**
 * A user's favourite list. Serializable: screens pass it in Intent extras.
 * favorited says whether the item being viewed is in this list.
 */
public class FavoriteList implements Serializable {
    /**
     * Every field must stay a Serializable type, or putting the list in an Intent extra fails.
     */
    private String id;
    private String name;
    private String cover_image_url;
    private String url;
    private boolean favorited;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFavorited() {
        return favorited;
    }

    /**
     * Changes only this copy; nothing here tells the server.
     */
    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }
}
