/*
 * Holds one page of coupons and its paging, through the IPaging interface.
 */
package com.cytavel.gifttalk.bean.shop;

import com.cytavel.gifttalk.bean.IPaging;
import com.evsato.android.module.function.network.bean.Page;

import java.util.List;

/**
 * One page of my coupons.
 */
public class CouponsInfo implements IPaging {

    private List<Coupon> objects;
    private Page paging;

    public List<Coupon> getObjects() {
        return objects;
    }

    public Page getPaging() {
        return paging;
    }

    /**
     * The paging can be set from outside as well as filled from the reply.
     */
    public void setPaging(Page paging) {
        this.paging = paging;
    }
}
