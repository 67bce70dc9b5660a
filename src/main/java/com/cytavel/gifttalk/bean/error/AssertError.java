package com.cytavel.gifttalk.bean.error;

import java.util.List;
import java.util.Map;

/**
 * Why a checkout check was refused: a code, the text for the user, the rejected coupon ids
 * and, for code 4, the quantity left per SKU id.
 */
public class AssertError {

    private int code;
    private String text;
    private List<String> coupons;
    /**
     * Sent only with code 4: SKU id to the quantity left, as a string.
     */
    private Map<String, String> items;

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public List<String> getCoupons() {
        return coupons;
    }

    public Map<String, String> getItems() {
        return items;
    }
}
