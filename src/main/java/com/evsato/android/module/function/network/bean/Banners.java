package com.evsato.android.module.function.network.bean;

import java.util.List;

/**
 * The home page banners: each an image that opens a target URL.
 */
public class Banners {
    private List<Banner> banners;

    /**
     * Null unless the reply carries a banners key.
     */
    public List<Banner> getBanners() {
        return banners;
    }

    public static class Banner {
        /**
         * Field names are the JSON keys; the getters give them Java names.
         */
        private String image_url;
        private String target_url;

        public String getImageUrl() {
            return image_url;
        }

        public String getTargetUrl() {
            return target_url;
        }
    }
}
