/*
 * A plain holder that ProductApi.findDetail fills for the current spec pick. Each setter stores
 * the given list or map itself, without a copy.
 */
package com.cytavel.gifttalk.shop.product;

import com.cytavel.gifttalk.bean.shop.Specs;

import java.util.List;
import java.util.Map;

/**
 * What the product page shows for the specs picked so far: image, price, stock, every first and
 * second spec, and those still available with the current pick.
 */
public class ProductDetail {

    private String title;
    /**
     * Null when several SKUs match and a spec is picked.
     */
    private String imageUrl;
    /**
     * Price string of the cheapest matching SKU; null when nothing matches.
     */
    private String price;
    /**
     * Sum of the matching SKUs' stock; 0 when none match.
     */
    private int stock;
    /**
     * Null unless every first spec has an image, so views must check before showing images.
     */
    private Map<String, String> imageUrls;
    private List<Specs> firstSpecs;
    private List<Specs> secondSpecs;
    /**
     * In-stock first specs that still fit the picked second spec; a subset of firstSpecs.
     */
    private List<Specs> availableFirstSpecs;
    private List<Specs> availableSecondSpecs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the picked SKU's image, not the item's own cover.
     */
    public String getCoverImageUrl() {
        return getImageUrl();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /** Property image by first-spec value. */
    public Map<String, String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(Map<String, String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<Specs> getFirstSpecs() {
        return firstSpecs;
    }

    public void setFirstSpecs(List<Specs> firstSpecs) {
        this.firstSpecs = firstSpecs;
    }

    public List<Specs> getSecondSpecs() {
        return secondSpecs;
    }

    public void setSecondSpecs(List<Specs> secondSpecs) {
        this.secondSpecs = secondSpecs;
    }

    public List<Specs> getAvailableFirstSpecs() {
        return availableFirstSpecs;
    }

    public void setAvailableFirstSpecs(List<Specs> availableFirstSpecs) {
        this.availableFirstSpecs = availableFirstSpecs;
    }

    public List<Specs> getAvailableSecondSpecs() {
        return availableSecondSpecs;
    }

    public void setAvailableSecondSpecs(List<Specs> availableSecondSpecs) {
        this.availableSecondSpecs = availableSecondSpecs;
    }
}
