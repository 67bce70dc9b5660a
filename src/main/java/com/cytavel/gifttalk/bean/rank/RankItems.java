package com.cytavel.gifttalk.bean.rank;

import com.evsato.android.module.function.network.bean.category.Item;

import java.util.List;

/**
 * The items of one weekly rank with its title, picture, text and page address.
 */
public class RankItems {

    private String title;
    /**
     * Exposed as getImageUrl.
     */
    private String image_url;
    private String description;
    private String url;
    /**
     * The list itself, not a copy.
     */
    private List<Item> items;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public List<Item> getItems() {
        return items;
    }
}
