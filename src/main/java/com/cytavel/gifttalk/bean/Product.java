package com.cytavel.gifttalk.bean;

/**
 * The product a comment or favourite screen was opened for; the field names match the server's
 * item JSON.
 */
public class Product {

    private String id;
    private String title;
    private String description;
    /**
     * Field names match the server's item JSON, so renaming one breaks that match.
     */
    private String image_url;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getUrl() {
        return url;
    }
}
