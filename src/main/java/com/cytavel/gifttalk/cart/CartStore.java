package com.cytavel.gifttalk.cart;

import com.cytavel.gifttalk.bean.CartItem;
import com.cytavel.gifttalk.bean.shop.Coupon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart held in memory for the cart, confirm and settlement screens: the lines, the checked
 * lines by sku id, the checkout groups (sku ids per merchant) and one coupon row per group.
 */
public class CartStore {

    /**
     * The list is static and final: callers share this one list and change it, never replace it.
     */
    private static final List<CartItem> cartItems = new ArrayList<>();
    /**
     * LinkedHashMap keeps the order in which lines were checked. Putting a key that is already
     * present keeps its place, so formatItems lists ids in first-checked order.
     */
    private static final Map<String, CartItem> checkedItems = new LinkedHashMap<>();
    /**
     * Both arrays start empty, not null, so formatting before any checkout gives "" or [].
     */
    private static String[][] groups = new String[0][];
    private static Coupon[][] coupons = new Coupon[0][];

    /** The cart lines; one list object for the life of the app. */
    public static List<CartItem> getCartItems() {
        return cartItems;
    }

    /** The checked lines keyed by sku id. */
    public static Map<String, CartItem> getCheckedItems() {
        return checkedItems;
    }

    public static Map<String, CartItem> getItems() {
        return getCheckedItems();
    }

    public static Coupon[][] getCoupons() {
        return coupons;
    }

    public static Coupon[][] getCheckedCoupons() {
        return getCoupons();
    }

    public static void setCoupons(Coupon[][] coupons) {
        // Row i of coupons goes with row i of groups, and the checkout sends both in that order.
        CartStore.coupons = coupons;
    }

    /** Sku ids of the checked lines, one row per merchant. */
    public static String[][] getGroups() {
        return groups;
    }

    public static void setGroups(String[][] groups) {
        CartStore.groups = groups;
    }

    /** One order is made per group. */
    public static String[][] getOrders() {
        return getGroups();
    }
}
