/*
 * Wraps a list of SecondaryBanner entries. The list has no default and stays null until
 * setSecondaryBanners is called.
 */
package com.evsato.android.module.function.network.bean;

import java.util.List;

public class SecondaryBanners {

    private List<SecondaryBanner> secondary_banners;

    public List<SecondaryBanner> getSecondaryBanners() {
        return secondary_banners;
    }

    public void setSecondaryBanners(List<SecondaryBanner> secondary_banners) {
        this.secondary_banners = secondary_banners;
    }
}
