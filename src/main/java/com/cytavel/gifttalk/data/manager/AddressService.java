package com.cytavel.gifttalk.data.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.gifttalk.bean.Cart;
import com.cytavel.gifttalk.bean.CartItem;
import com.cytavel.gifttalk.bean.shop.CartApiObject;
import com.cytavel.gifttalk.bean.shop.SKU;
import com.cytavel.gifttalk.cart.CartStore;
import com.cytavel.gifttalk.cart.cache.CartCache;
import com.cytavel.gifttalk.bean.shop.OrdersEntity;
import com.cytavel.gifttalk.data.model.address.AddressModel;
import com.cytavel.gifttalk.network.CartRequest;
import com.google.gson.Gson;
import com.evsato.android.module.function.network.base.ApiClient;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The shop's calls on cart, address, order and payment, shared by the cart, product, confirm,
 * settlement and pay screens.
 */
public class AddressService {

    /** Answer of a cart load. */
    public interface Callback {
        void onSuccess(List<CartItem> cartItems);

        void onFailure(RetrofitError error);
    }

    /** Answer of an add to cart. */
    public interface CartCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Loads the cart lines; a line checked before stays checked (by sku id).
     */
    public static void fetchCart(Context context, final Callback callback) {
        ApiClient.create(context, true, CartRequest.class).getCartInfoRequest(new retrofit.Callback<CartApiObject<Cart>>() {
            @Override
            public void success(CartApiObject<Cart> cartApiObject, Response response) {
                List<CartItem> items = cartApiObject.getData() != null ? cartApiObject.getData().getCart_items() : null;
                if (items != null) {
                    for (CartItem item : items) {
                        if (CartStore.getCheckedItems().containsKey(item.getSku_id())) {
                            item.setbChecked(true);
                            CartStore.getCheckedItems().put(item.getSku_id(), item);
                        }
                    }
                }
                callback.onSuccess(items);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onFailure(error);
            }
        });
    }

    /** Keeps the picked count of a line on the device. */
    public static void updateItemCount(Context context, String skuId, int count) {
        CartCache.saveItem(context, skuId, count);
    }

    /** Adds the sku to the cart with this quantity. */
    public static void addToCart(Context context, SKU sku, int quantity, final CartCallback callback) {
        ApiClient.create(context, true, CartRequest.class).updateCartItemRequest(sku.getId(), quantity, new retrofit.Callback<CartApiObject<Cart>>() {
            @Override
            public void success(CartApiObject<Cart> cartApiObject, Response response) {
                callback.onSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onFailure();
            }
        });
    }

    private static final String ADDRESS_PREFS = "receiving_address";
    private static final String ADDRESS_KEY = "address";

    /** The address saved for the next order, or null when none was saved. */
    public static AddressModel load(Context context) {
        String json = context.getSharedPreferences(ADDRESS_PREFS, Context.MODE_PRIVATE).getString(ADDRESS_KEY, null);
        return json != null ? new Gson().fromJson(json, AddressModel.class) : null;
    }

    public static void save(Context context, AddressModel address) {
        context.getSharedPreferences(ADDRESS_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ADDRESS_KEY, new Gson().toJson(address)).apply();
    }

    public static AddressModel loadAddress(Context context) {
        return load(context);
    }

    public static AddressModel getSavedAddress(Context context) {
        return load(context);
    }

    /** The district id the order ships to; empty without an address. */
    public static String getAddressParam(Context context, AddressModel address) {
        return address != null && address.getId() != null ? address.getId() : "";
    }

    /**
     * Goes on from the confirm screen to settlement with these orders; without a complete address
     * the address screen opens first.
     */
    public static void checkout(Activity activity, AddressModel address, OrdersEntity ordersEntity) {
        Intent intent = new Intent();
        if (address == null || address.isIncomplete()) {
            intent.setClassName(activity, "com.cytavel.gifttalk.ReceivingAddressActivity");
        } else {
            intent.setClassName(activity, "com.cytavel.gifttalk.SettlementActivity");
            intent.putExtra("ordersEntity", ordersEntity);
        }
        activity.startActivity(intent);
    }
}
