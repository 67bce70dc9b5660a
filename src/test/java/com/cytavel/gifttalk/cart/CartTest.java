/*
 * Runs the shopping flow end to end under Robolectric against the test server's store. The product
 * page adds one cup, a direct cart call adds two scarves, the cart screen selects all and shows
 * the total, and checkout makes one order per merchant. setUp empties the stored cart lines, signs
 * in user 1, gives the app that session cookie and user, and clears the client-side cart lists, so
 * the test starts with an empty cart. Server state is read under a lock on the store, and waitFor
 * polls until the app's asynchronous requests have had their effect.
 */
package com.cytavel.gifttalk.cart;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.ConfirmOrdersActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.ShoppingCartActivity;
import com.cytavel.gifttalk.activity.shop.ProductDetailActivity;
import com.cytavel.gifttalk.bean.shop.OrdersEntity;
import com.cytavel.gifttalk.bean.shop.SKU;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.cytavel.gifttalk.shop.sku.SkuUtils;
import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Product page to cart to order check against the shop stand-in.
 */
public class CartTest extends ServerTestCase {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the tap guard so that the test's first taps are not ignored as too close to
        // earlier ones.
        clearClickGuard();
        String token;
        User user;
        // The store also serves the app's requests, so it is changed and read only while holding
        // its lock.
        synchronized (store()) {
            // Removes through the iterator, emptying the stored list in place.
            java.util.Iterator<JsonElement> lines = store().list("cart_lines").iterator();
            while (lines.hasNext()) {
                lines.next();
                lines.remove();
            }
            token = store().signIn("1");
            user = new Gson().fromJson(Store.publicUser(store().user("1")), User.class);
        }
        // Sends the signed-in session as a cookie of the form session=token; Path=/, so the app's
        // requests act as user 1.
        AccountManager.getInstance(app).setCookie("session=" + token + "; Path=/");
        AccountManager.getInstance(app).setUser(user);
        // These lists are static and can keep lines and checks from earlier tests.
        CartStore.getCheckedItems().clear();
        CartStore.getCartItems().clear();
    }

    /**
     * Quantity of the first stored line for the SKU id, or 0 when there is none.
     */
    private static int storedQuantity(String skuId) {
        synchronized (store()) {
            for (JsonElement e : store().list("cart_lines")) {
                JsonObject line = e.getAsJsonObject();
                if (line.get("sku_id").getAsString().equals(skuId)) {
                    return line.get("quantity").getAsInt();
                }
            }
        }
        return 0;
    }

    @Test
    public void productPageAddsToCartAndCartTotalsAndChecksOutPerMerchant() throws Exception {
        // product page: the only white cup in stock is picked by itself and added
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivity.createIntent(app, "501")).setup().get();
        // The page loads its SKUs asynchronously into the static SkuUtils list; the buttons need
        // them.
        waitFor(() -> !SkuUtils.getSkus().isEmpty());
        page.findViewById(R.id.add_cart_btn).performClick();
        page.findViewById(R.id.confirm_btn).performClick();
        // 5011 is the SKU id the picked cup is stored under; the add is confirmed only once the
        // server holds it.
        waitFor(() -> storedQuantity("5011") == 1);

        // a second merchant's scarf, two of them
        SkuUtils.setSkus(null);
        // The SKU list is reset just before this, so the next wait sees the scarf page's SKUs
        // rather than the cup's.
        Robolectric.buildActivity(ProductDetailActivity.class, ProductDetailActivity.createIntent(app, "502")).setup();
        waitFor(() -> !SkuUtils.getSkus().isEmpty());
        SKU scarf = SkuUtils.getSkus().get(0);
        // AtomicBoolean gives the callback a mutable flag that the lambda in waitFor can read.
        AtomicBoolean added = new AtomicBoolean();
        AddressService.addToCart(app, scarf, 2, new AddressService.CartCallback() {
            @Override
            public void onSuccess() {
                added.set(true);
            }

            @Override
            public void onFailure() {
            }
        });
        waitFor(added::get);
        assertEquals(2, storedQuantity("5021"));

        // cart: both lines, select all, 39.90 + 2 x 120.00
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView list = (ListView) cart.findViewById(R.id.cart_list);
        // The cart screen fetches its lines asynchronously, so the test waits for both before
        // selecting.
        waitFor(() -> CartStore.getCartItems().size() == 2);
        cart.findViewById(R.id.select_all).performClick();
        assertEquals(2, CartStore.getCheckedItems().size());
        // The total is 39.90 + 240.00 = 279.90, shown with the currency sign and two decimals.
        assertEquals("¥279.90", ((TextView) cart.findViewById(R.id.tv_amount)).getText().toString());
        assertTrue(list.getAdapter().getCount() >= 2);

        // checkout: one order per merchant, the second with its 10.00 postage
        clearClickGuard(); // the guarded taps above may be within 800 ms of the test clock
        cart.findViewById(R.id.go_settlement_btn).performClick();
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
        // takes it.
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrdersActivity.class.getName(), next.getComponent().getClassName());
        OrdersEntity orders = next.getParcelableExtra("ordersEntity");
        assertEquals(2, orders.getOrders().size());
        assertEquals("39.90", orders.getOrders().get(0).getAmount());
        // 2 x 120.00 + 10.00 postage = 250.00; the total 39.90 + 250.00 = 289.90 is the cart's
        // 279.90 plus that postage.
        assertEquals("250.00", orders.getOrders().get(1).getAmount());
        assertEquals("289.90", orders.getAmount());
    }

    private static org.robolectric.shadows.ShadowActivity shadowOf(android.app.Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
