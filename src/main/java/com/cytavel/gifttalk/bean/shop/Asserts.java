package com.cytavel.gifttalk.bean.shop;

import java.util.List;

/**
 * The checked orders of a checkout and their total.
 */
public class Asserts {

    /**
     * Kept as the string the server sends.
     */
    private String amount;
    private List<OrderCompact> orders;

    public String getAmount() {
        return amount;
    }

    public List<OrderCompact> getOrders() {
        return orders;
    }
}
