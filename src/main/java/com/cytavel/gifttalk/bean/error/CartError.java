package com.cytavel.gifttalk.bean.error;

/**
 * Why a cart change was refused: code 2 not available, 3 not enough stock (stock says how
 * many are left).
 */
public class CartError {

    private int code;
    /**
     * Only meaningful with code 3.
     */
    private int stock;

    public int getCode() {
        return code;
    }

    public int getStock() {
        return stock;
    }
}
