package com.cytavel.gifttalk.data.model.order;

import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.ItemInfo;
import com.cytavel.gifttalk.data.model.address.AddressModel;

/**
 * What the settlement screen submits: the item, its count, the coupon, the address, the pay type
 * (100 Alipay, 200 WeChat Pay) and whether it is a gift order.
 */
public class CheckoutData {
    private ItemInfo itemInfo;
    /**
     * The count is stored as given; nothing here checks its range.
     */
    private int count;
    private Coupon coupon;
    private AddressModel address;
    /**
     * This is stored as given. Only 100 and 200 have a meaning, and no other value is rejected
     * here.
     */
    private int payType;
    /**
     * Read back through isGiftForPresent(); false unless set.
     */
    private boolean giftForPresent;

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isGiftForPresent() {
        return giftForPresent;
    }

    public void setGiftForPresent(boolean giftForPresent) {
        this.giftForPresent = giftForPresent;
    }
}
