/*
 * Holds one banner's image URL and target URL. The camelCase accessors read and write the
 * snake_case fields directly, without checks.
 */
package com.evsato.android.module.function.network.bean;

/**
 * 二级栏目
 */
public class SecondaryBanner {

    private String image_url;

    private String target_url;

    public String getImageUrl() {
        return image_url;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public String getTargetUrl() {
        return target_url;
    }

    public void setTargetUrl(String target_url) {
        this.target_url = target_url;
    }
}
