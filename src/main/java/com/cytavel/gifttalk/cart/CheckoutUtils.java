package com.cytavel.gifttalk.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cytavel.gifttalk.bean.CartItem;
import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.OrderEntity;
import com.cytavel.gifttalk.bean.shop.OrdersEntity;
import com.cytavel.gifttalk.bean.shop.Postage;
import com.cytavel.gifttalk.bean.shop.Postages;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Turns the cart's groups, postages and coupons into the strings the checkout endpoints take,
 * and shows checkout messages.
 */
public class CheckoutUtils {

    /** All sku ids of the groups joined with commas, e.g. "11,12,13". */
    public static String toCartIdString(String[][] groups) {
        StringBuilder builder = new StringBuilder();
        for (String[] group : groups) {
            for (String skuId : group) {
                // A comma goes only between ids, so there is none at the start or end. Empty
                // groups add nothing, e.g. {{"11"},{},{"12"}} gives "11,12".
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(skuId);
            }
        }
        return builder.toString();
    }

    /** One array per group of {"sku_id", "quantity"}; the quantity is the checked line's. */
    public static String toCartIdsJson(Context context, String[][] groups) {
        JsonArray result = new JsonArray();
        for (String[] group : groups) {
            JsonArray skus = new JsonArray();
            for (String skuId : group) {
                // Only checked lines carry a quantity. An id with no checked line is sent with
                // quantity 1.
                CartItem item = CartStore.getCheckedItems().get(skuId);
                JsonObject sku = new JsonObject();
                sku.addProperty("sku_id", skuId);
                sku.addProperty("quantity", item != null ? item.getQuantity() : 1);
                skus.add(sku);
            }
            // There is one array per group even when the group is empty, so the rows stay in step
            // with coupons and postages.
            result.add(skus);
        }
        return result.toString();
    }

    /** The chosen postage id of each group; the first one when none is chosen. */
    public static String toPostagesJson(Postages postages) {
        JsonArray result = new JsonArray();
        for (List<Postage> group : postages.getPostages()) {
            // Every group needs at least one postage, because get(0) throws on an empty group.
            Postage chosen = group.get(0);
            // There is no break, so when several options hold 1 the last one wins.
            for (Postage postage : group) {
                if (postage.getSelectStatus() == 1) {
                    chosen = postage;
                }
            }
            // Gives one id per group in group order, e.g. ["3","7"] for two orders.
            result.add(new com.google.gson.JsonPrimitive(chosen.getId()));
        }
        return result.toString();
    }

    /** The picked coupon ids of each group; an empty array for a group with none. */
    public static String toCouponIdString(Coupon[][] coupons) {
        JsonArray result = new JsonArray();
        for (Coupon[] group : coupons) {
            JsonArray ids = new JsonArray();
            for (Coupon coupon : group) {
                // Empty slots are skipped, so a group with no coupon gives [] and the row count
                // still equals the group count.
                if (coupon != null) {
                    ids.add(new com.google.gson.JsonPrimitive(coupon.getId()));
                }
            }
            result.add(ids);
        }
        return result.toString();
    }

    /** Shows the message; with finish the screen closes once it is read. */
    public static void showMessage(final Context context, String message, final boolean finish) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an Activity can be finished; with any other context the dialog just
                        // closes.
                        if (finish && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }

    public static void showErrorDialog(Context context, String message, boolean finish) {
        showMessage(context, message, finish);
    }

    /** The sku ids of these lines joined with commas. */
    public static String formatItems(Map<String, CartItem> items) {
        StringBuilder builder = new StringBuilder();
        for (String skuId : items.keySet()) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(skuId);
        }
        return builder.toString();
    }

    /** The checked lines by group, as {@link #toCartIdsJson}. */
    public static String formatCheckedItems(Context context, Map<String, CartItem> items) {
        // The output follows CartStore's groups, e.g.
        // [[{"sku_id":"11","quantity":2}],[{"sku_id":"12","quantity":1}]].
        return toCartIdsJson(context, CartStore.getGroups());
    }

    public static String formatCoupons(Coupon[][] coupons) {
        return toCouponIdString(coupons);
    }

    /** The chosen postage id of each order. */
    public static String formatOrders(OrdersEntity ordersEntity) {
        Postages postages = new Postages();
        List<List<Postage>> lists = new java.util.ArrayList<>();
        // Postage rows follow the order of the orders, so row i is the choice for order i.
        for (OrderEntity order : ordersEntity.getOrders()) {
            lists.add(order.getPostages());
        }
        postages.setPostages(lists);
        return toPostagesJson(postages);
    }
}
