package com.cytavel.gifttalk.cart.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Quantities of cart lines kept on the device by sku id, so a count picked offline is not lost.
 */
public class CartCache {

    private static final String PREFS = "cart_cache";

    private static SharedPreferences prefs(Context context) {
        // The preferences are private to the app, with one entry per sku id.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveItem(Context context, String skuId, int quantity) {
        // apply writes to disk in the background, but a read from the same preferences sees the
        // new value at once.
        prefs(context).edit().putInt(skuId, quantity).apply();
    }

    public static void removeItem(Context context, String skuId) {
        prefs(context).edit().remove(skuId).apply();
    }
}
