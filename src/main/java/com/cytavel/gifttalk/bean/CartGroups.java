package com.cytavel.gifttalk.bean;

/**
 * The SKU ids of the cart grouped by merchant, one group per order.
 */
public class CartGroups {

    /**
     * Each inner array is one merchant's SKU ids, and each becomes one order.
     */
    private String[][] groups;

    public String[][] getGroups() {
        return groups;
    }
}
