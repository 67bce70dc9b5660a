package com.cytavel.gifttalk.bean.shop;

import java.util.List;

/**
 * The coupons a checkout may use, per order the ones that fit it, and whether the user
 * chose to use one.
 */
public class Coupons {

    private List<Coupon> coupons;
    /**
     * One array per order, each holding the coupons that fit that order.
     */
    private Coupon[][] groups;
    private boolean use_coupon;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public Coupon[][] getGroups() {
        return groups;
    }

    /**
     * Can only be set here; no getter reads it.
     */
    public void setUseCoupon(boolean useCoupon) {
        this.use_coupon = useCoupon;
    }
}
