package com.cytavel.gifttalk.bean;

/**
 * The header of an item topic (ItemGroupRequest): its title, text, cover and page address.
 */
public class ItemListInfo {

    private String title;
    private String description;
    private String cover_image_url;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public String getUrl() {
        return url;
    }
}
