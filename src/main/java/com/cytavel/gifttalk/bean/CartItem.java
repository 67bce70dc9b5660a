package com.cytavel.gifttalk.bean;

import com.cytavel.gifttalk.bean.shop.SKU;

/**
 * One SKU in the cart: the SKU, its title, the quantity and its state (0 on sale, 1 not
 * available). bChecked marks the row as chosen for checkout on this device.
 */
public class CartItem {

    private String sku_id;
    private String title;
    /**
     * 0 when the reply has no quantity.
     */
    private int quantity;
    /**
     * 0 on sale, 1 not available.
     */
    private int status;
    private SKU sku;
    /**
     * False by default, so a new item starts unchecked.
     */
    private boolean bChecked;

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String skuId) {
        this.sku_id = skuId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SKU getSku() {
        return sku;
    }

    public void setSku(SKU sku) {
        this.sku = sku;
    }

    public boolean isbChecked() {
        return bChecked;
    }

    public void setbChecked(boolean bChecked) {
        this.bChecked = bChecked;
    }
}
