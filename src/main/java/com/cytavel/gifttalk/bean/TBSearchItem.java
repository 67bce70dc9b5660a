/*
 * Holds one search result with its title, price, picture link, an nid and a uvsum value, all kept
 * as strings.
 */
package com.cytavel.gifttalk.bean;

public class TBSearchItem {
    private String discountPrice;
    private String nid;
    private String pictUrl;
    private String title;
    private String uvsum;

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getPicUrl() {
        return "http:" + pictUrl;
    }

    public void setPicUrl(String picUrl) {
        this.pictUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUvsum() {
        return uvsum;
    }

    public void setUvsum(String uvsum) {
        this.uvsum = uvsum;
    }
}
