/*
 * Plain holder for a gift to share: four strings set one by one and read back unchanged, with no
 * checks and no parcel support, so each field stays null until its setter runs.
 */
package com.cytavel.gifttalk.bean.shop;

/**
 * A gift to share: title, text, icon and the page address.
 */
public class PresentBean {

    private String title;
    private String description;
    private String icon_url;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.icon_url = iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public String getUrl() {
        return url;
    }
}
