package com.cytavel.gifttalk.data.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.activity.shop.CheckoutCounterActivity;
import com.cytavel.gifttalk.bean.Cart;
import com.cytavel.gifttalk.bean.CartItem;
import com.cytavel.gifttalk.bean.shop.AssertApiObject;
import com.cytavel.gifttalk.bean.shop.Areas;
import com.cytavel.gifttalk.bean.shop.CartApiObject;
import com.cytavel.gifttalk.bean.shop.Charge;
import com.cytavel.gifttalk.bean.shop.OrderNos;
import com.cytavel.gifttalk.bean.shop.SKU;
import com.cytavel.gifttalk.cart.CartStore;
import com.cytavel.gifttalk.cart.CheckoutUtils;
import com.cytavel.gifttalk.cart.cache.CartCache;
import com.cytavel.gifttalk.bean.shop.OrdersEntity;
import com.cytavel.gifttalk.data.model.address.AddressModel;
import com.cytavel.gifttalk.data.model.order.CheckoutData;
import com.cytavel.gifttalk.network.AreasRequest;
import com.cytavel.gifttalk.network.CartRequest;
import com.cytavel.gifttalk.network.OrdersRequest;
import com.cytavel.gifttalk.network.shop.CheckoutsRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsato.android.application.MyApplication;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.pay.sdk.PaymentActivity;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The shop's calls on cart, address, order and payment, shared by the cart, product, confirm,
 * settlement and pay screens.
 */
public class AddressService {

    /** Answer of a cart load or an order submission; each method does nothing unless overridden. */
    public abstract static class Callback {
        public void onSuccess(List<CartItem> cartItems) {
        }

        public void onFailure(RetrofitError error) {
        }
    }

    /** Request code of the payment service's screen; its answer comes to onActivityResult. */
    public static final int REQUEST_CODE_PAYMENT = 1000;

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
                // items is null when the answer has no data, and onSuccess then gets null rather
                // than an empty list.
                List<CartItem> items = cartApiObject.getData() != null ? cartApiObject.getData().getCart_items() : null;
                if (items != null) {
                    for (CartItem item : items) {
                        // Only lines that were already checked are touched. A checked id that is
                        // missing from the new cart keeps its old entry.
                        if (CartStore.getCheckedItems().containsKey(item.getSku_id())) {
                            item.setbChecked(true);
                            // The fresh line replaces the old object, so later quantity reads in
                            // toCartIdsJson use the server's count.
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
        // This is kept on the device only; the server's cart is not changed here.
        CartCache.saveItem(context, skuId, count);
    }

    /** Adds the sku to the cart with this quantity. */
    public static void addToCart(Context context, SKU sku, int quantity, final CartCallback callback) {
        ApiClient.create(context, true, CartRequest.class).updateCartItemRequest(sku.getId(), quantity, new retrofit.Callback<CartApiObject<Cart>>() {
            @Override
            public void success(CartApiObject<Cart> cartApiObject, Response response) {
                // The cart in the reply is dropped; success only signals that the add was
                // accepted.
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
        // A missing key gives null. Otherwise Gson builds the model from the saved JSON.
        return json != null ? new Gson().fromJson(json, AddressModel.class) : null;
    }

    public static void save(Context context, AddressModel address) {
        // apply finishes in the background, but load sees the new address at once.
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
        // The address id is sent as the district. A missing address or id gives "", never null.
        return address != null && address.getId() != null ? address.getId() : "";
    }

    /** The district id, as {@link #getAddressParam}. */
    public static String buildAddressParam(Context context, AddressModel address) {
        return getAddressParam(context, address);
    }

    /**
     * Places the orders of the confirm screen (the checked cart lines, one order per merchant,
     * those lines leaving the cart) and opens the checkout counter to pay them; without a
     * complete address the address screen opens first.
     */
    public static void checkout(final Activity activity, AddressModel address, OrdersEntity ordersEntity) {
        // Nothing is sent without a complete address. The address screen is opened by class name
        // and this screen stays open.
        if (address == null || address.isIncomplete()) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.cytavel.gifttalk.ReceivingAddressActivity");
            activity.startActivity(intent);
            return;
        }
        // The sku groups, coupon rows and postage ids are all built from CartStore in the same
        // group order, so row i of each belongs to order i.
        ApiClient.create(activity, true, CheckoutsRequest.class).checkout(address.getName(), address.getPhone(),
                address.getId(), address.getRoad(), "", "",
                CheckoutUtils.formatCheckedItems(activity, CartStore.getCheckedItems()),
                CheckoutUtils.formatCoupons(CartStore.getCheckedCoupons()), "1", 1,
                CheckoutUtils.formatOrders(ordersEntity), new retrofit.Callback<AssertApiObject<OrderNos>>() {
                    @Override
                    public void success(AssertApiObject<OrderNos> apiObject, Response response) {
                        // Checked lines are cleared only on success, so a failed checkout keeps
                        // the selection.
                        CartStore.getCheckedItems().clear();
                        activity.startActivity(CheckoutCounterActivity.createIntent(activity, apiObject.getData()));
                        // The confirm screen closes, so going back from the counter does not
                        // return to it.
                        activity.finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // false keeps the screen open after the message is read.
                        CheckoutUtils.showErrorDialog(activity, new ApiError(error).getMessage(), false);
                    }
                });
    }

    /**
     * Places the order of the settlement screen (one sku, its count, coupon and address; a gift
     * order without address) and opens the checkout counter to pay it. The handler gets message
     * 2000 when the answer has come.
     */
    public static void submitOrder(final Handler handler, final Activity activity, CheckoutData checkoutData,
                                   final Callback callback) {
        // With no address, an empty AddressModel is sent, as for a gift order.
        AddressModel address = checkoutData.getAddress() != null ? checkoutData.getAddress() : new AddressModel();
        JsonObject sku = new JsonObject();
        // Only the item's first SKU is ordered, so getSkus() must not be empty.
        sku.addProperty("sku_id", checkoutData.getItemInfo().getSkus().get(0).getId());
        sku.addProperty("quantity", checkoutData.getCount());
        JsonArray group = new JsonArray();
        group.add(sku);
        JsonArray skus = new JsonArray();
        // This is wrapped twice to match the cart format: one group holding one sku, e.g.
        // [[{"sku_id":"5","quantity":2}]].
        skus.add(group);
        JsonArray couponIds = new JsonArray();
        if (checkoutData.getCoupon() != null) {
            couponIds.add(new com.google.gson.JsonPrimitive(checkoutData.getCoupon().getId()));
        }
        JsonArray coupons = new JsonArray();
        // One coupon row for the one group, giving [[]] when no coupon was picked.
        coupons.add(couponIds);
        ApiClient.create(activity, true, CheckoutsRequest.class).checkout(address.getName(), address.getPhone(),
                getAddressParam(activity, address), address.getRoad(), "", "", skus.toString(), coupons.toString(),
                checkoutData.isGiftForPresent() ? "2" : "1", 0, "", new retrofit.Callback<AssertApiObject<OrderNos>>() {
                    @Override
                    public void success(AssertApiObject<OrderNos> apiObject, Response response) {
                        // 2000 is sent on both paths, before the counter opens or the error shows,
                        // so the handler hears of every answer.
                        handler.sendEmptyMessage(2000);
                        activity.startActivity(CheckoutCounterActivity.createIntent(activity, apiObject.getData()));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        handler.sendEmptyMessage(2000);
                        CheckoutUtils.showErrorDialog(activity, new ApiError(error).getMessage(), false);
                        // The callback hears only of failures; success goes to the handler and the
                        // counter screen.
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Asks the server for a charge of the orders ("no1,no2") on the channel ("alipay", "wx") and
     * hands it to the payment service, whose answer comes to the activity's onActivityResult
     * ({@link #REQUEST_CODE_PAYMENT}). A refused charge sends the handler a message.
     */
    public static void startPay(final RetrofitBaseActivity activity, String channel, String orderNos, final Handler handler) {
        // The loading dialog is dismissed here only on failure; on success it stays up while the
        // payment screen opens.
        activity.getLoadingDialog().show();
        ApiClient.create(activity, true, OrdersRequest.class).orderPingPpRequest(channel, orderNos, new retrofit.Callback<ApiObject<Charge>>() {
            @Override
            public void success(ApiObject<Charge> apiObject, Response response) {
                Intent intent = new Intent(activity, PaymentActivity.class);
                // The charge goes to the payment screen as JSON text.
                intent.putExtra(PaymentActivity.EXTRA_CHARGE, new Gson().toJson(apiObject.getData()));
                activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }

            @Override
            public void failure(RetrofitError error) {
                activity.getLoadingDialog().dismiss();
                // Message 0 carries the error text as obj.
                handler.sendMessage(handler.obtainMessage(0, new ApiError(error).getMessage()));
            }
        });
    }

    /** Loads the area tree of the address picker into the application, once. */
    public static void loadAreas(Context context) {
        final MyApplication application = (MyApplication) context.getApplicationContext();
        // Areas are loaded once per process. A failed load leaves them null, so the next call
        // tries again.
        if (application.getAreas() != null) {
            return;
        }
        ApiClient.create(context, true, AreasRequest.class).getAreas(new retrofit.Callback<ApiObject<Areas>>() {
            @Override
            public void success(ApiObject<Areas> apiObject, Response response) {
                application.setAreas(apiObject.getData().getAreas());
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
