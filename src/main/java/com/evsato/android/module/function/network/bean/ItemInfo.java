package com.evsato.android.module.function.network.bean;

import java.io.Serializable;

/**
 * Details of one item (product) for the product page. Serializable: the page hands it to its
 * fragment in the arguments.
 */
public class ItemInfo implements Serializable {
    private String id;
    private String name;
    private String title;
    private String description;
    /**
     * Kept as the text the server sends; no arithmetic is done on it here.
     */
    private String price;
    private String image_url;
    private String[] image_urls;
    private String url;
    private String purchase_url;
    private String detail_html;
    private Source source;
    private boolean liked;
    private int comments_count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The title used when the item is shared.
     */
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getImageUrl() {
        return image_url;
    }

    /**
     * Returns the array itself, so changes the caller makes show in this object.
     */
    public String[] getImage_urls() {
        return image_urls;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Where the item is bought (the shop's page); null when it cannot be bought.
     */
    public String getPurchase_url() {
        // Test for null before offering a buy button.
        return purchase_url;
    }

    public String getDetail_html() {
        return detail_html;
    }

    public Source getSource() {
        return source;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Changes only this copy; nothing here tells the server.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getComments_count() {
        return comments_count;
    }

    /**
     * The shop that sells the item, and the caption of its buy button.
     */
    public static class Source implements Serializable {
        private String name;
        private String button_title;

        public String getName() {
            return name;
        }

        public String getButton_title() {
            return button_title;
        }
    }
}
