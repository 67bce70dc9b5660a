/*
 * Drives the shop's cart, confirm, settlement, payment counter and address screens under
 * Robolectric against the ApiServer test server, then reads the server's JSON store to check what
 * each action saved. setUp seeds two cart lines for user 1 (sku 5011 ×5 and 5021 ×2), marks every
 * coupon unused, signs in and clears the static CartStore, so each test starts from the same cart.
 * Helpers such as confirmAll and pay chain the screens by building each next activity from the
 * intent the previous one started. stored, line and made read copies of the store taken under its
 * lock, and loseConnectionAfterNextAnswer stops and restarts the server around one pending
 * Retrofit callback.
 */
package com.cytavel.gifttalk.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.ConfirmOrdersActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.ReceivingAddressActivity;
import com.cytavel.gifttalk.SettlementActivity;
import com.cytavel.gifttalk.SettlementSuccessActivity;
import com.cytavel.gifttalk.ShoppingCartActivity;
import com.cytavel.gifttalk.activity.shop.CheckoutCounterActivity;
import com.cytavel.gifttalk.activity.shop.MyOrdersActivity;
import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.ItemInfo;
import com.cytavel.gifttalk.bean.shop.OrderEntity;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.cytavel.gifttalk.data.model.address.AddressModel;
import com.cytavel.gifttalk.event.CartEvent;
import com.evsato.android.application.MyApplication;
import com.evsato.android.common.AccountManager;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pay.sdk.PaymentActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cart edits, checkout per merchant, payment, the address screen.
 */
public class CheckoutTest extends ServerTestCase {

    /**
     * Set in setUp. Used for preferences-backed services such as AddressService and for building
     * intents.
     */
    private MyApplication app;

    /** Android's HttpURLConnection sends PATCH (cart count change); the JVM's one is told to. */
    @BeforeClass
    public static void allowPatch() throws Exception {
        // Reflection cannot write a static final field, so Unsafe's static field offset and
        // putObject are used to swap the JVM's list of allowed request methods for one that also
        // has PATCH.
        Class<?> type = Class.forName("sun.misc.Unsafe");
        Field unsafe = type.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // Initialising the class first means its static initialiser has already filled `methods`
        // and cannot later overwrite the array written below.
        Class.forName(HttpURLConnection.class.getName(), true, null);
        Object offset = type.getMethod("staticFieldOffset", Field.class)
                .invoke(unsafe.get(null), HttpURLConnection.class.getDeclaredField("methods"));
        type.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe.get(null),
                HttpURLConnection.class, offset, new String[]{"GET", "POST", "HEAD", "OPTIONS", "PUT", "DELETE", "TRACE", "PATCH"});
    }

    @Before
    public void setUp() throws Exception {
        // Also needed by helpers that must share the one application instance, such as
        // AddressService.save and the areas check in the address test.
        app = (MyApplication) RuntimeEnvironment.getApplication();
        clearClickGuard();
        String token;
        // The server thread reads the same store. Holding its lock makes the seed, the coupon
        // reset and the sign-in one step that no request can see half done.
        synchronized (store()) {
            store().data().add("cart_lines", new JsonParser().parse(
                    "[{user_id:'1',sku_id:'5011',quantity:5},{user_id:'1',sku_id:'5021',quantity:2}]"));
            // Status "0" is what the coupon tests treat as unused. The order test later expects
            // "1" on the coupon it spent.
            for (JsonElement coupon : store().list("coupons")) {
                coupon.getAsJsonObject().addProperty("status", "0");
            }
            token = store().signIn("1");
        }
        // The session token from signIn goes into the app's cookie so that every request the
        // screens make is made as user 1.
        AccountManager.getInstance(app).setCookie("session=" + token + "; Path=/");
        // CartStore keeps its checked and loaded lines in static collections that outlive an
        // activity, so a test would otherwise start with the previous test's cart.
        CartStore.getCheckedItems().clear();
        CartStore.getCartItems().clear();
        // Every payment is cancelled unless a test sets another answer, as the order test does
        // before its second pay.
        PaymentActivity.setAnswer("cancel");
    }

    private static JsonArray stored(String list) {
        synchronized (store()) {
            // Reparsing the store's text gives an independent copy. Later server writes cannot
            // change what the caller is inspecting.
            return new JsonParser().parse(store().list(list).toString()).getAsJsonArray();
        }
    }

    private static boolean line(String skuId, int quantity) {
        // Matches the compact Gson form of a stored line, for example `5021","quantity":3}`. This
        // only works while quantity is the last key and is stored as a number.
        return stored("cart_lines").toString().contains(skuId + "\",\"quantity\":" + quantity + "}");
    }

    /**
     * Lists the orders added after index `before` as amount, receiver name, district id, a space
     * and the state. For example "199.50王五110105 1" is an unpaid order. The list is sorted so
     * assertions do not depend on the order the server created them in.
     */
    private static List<String> made(int before) {
        JsonArray orders = stored("orders");
        List<String> made = new ArrayList<>();
        for (int i = before; i < orders.size(); i++) {
            JsonObject o = orders.get(i).getAsJsonObject();
            made.add(o.get("amount").getAsString() + o.get("ship_name").getAsString()
                    + o.get("ship_district_id").getAsString() + " " + o.get("state").getAsString());
        }
        made.sort(null);
        return made;
    }

    /** With an address saved, the whole cart checked and sent to the confirm screen. */
    private ConfirmOrdersActivity confirmAll() {
        // Without a saved address the confirm screen has none to ship to. The order assertions
        // expect the receiver name and district 110105 given here.
        AddressService.save(app, new Gson().fromJson("{receiverName:'王五',receiverPhone:'13900000000',"
                + "districtId:'110105',road:'建国路2号'}", AddressModel.class));
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // The cart loads its lines asynchronously. Selecting all before both lines arrive would
        // check only some of them.
        waitFor(() -> CartStore.getCartItems().size() == 2);
        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.go_settlement_btn).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        // Builds the confirm screen from the exact intent the cart started, so it gets the same
        // extras it would get on a device.
        return Robolectric.buildActivity(ConfirmOrdersActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
    }

    private static View row(ShoppingCartActivity cart, int position, int id) {
        ListView list = (ListView) cart.findViewById(R.id.cart_list);
        // getChildAt counts header views and only covers rows already laid out, so position 0 is
        // the first cart line just below the headers.
        return list.getChildAt(list.getHeaderViewsCount() + position).findViewById(id);
    }

    private static String hints(Activity screen, int... ids) {
        StringBuilder hints = new StringBuilder();
        for (int id : ids) {
            // Joins the hints with single spaces, for example four hints give one string with
            // three spaces in it.
            hints.append(hints.length() > 0 ? " " : "").append(((TextView) screen.findViewById(id)).getHint());
        }
        return hints.toString();
    }

    /** The label of the cart line as the list shows it, null when hidden. */
    private static String label(ShoppingCartActivity cart, int position) {
        ListView list = (ListView) cart.findViewById(R.id.cart_list);
        // Asks the adapter for a new row with no view to reuse, so the label reflects the
        // adapter's current data even if the list has not laid itself out again.
        TextView label = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list)
                .findViewById(R.id.label);
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : null;
    }

    private static void tap(View view) {
        // A down and an up event go through the view's touch handling the way a finger would,
        // which performClick skips.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Advances the main looper's clock by 600 ms so that delayed work started by the tap, such
        // as a toast or a request posted for later, runs before the test checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Whether the screen shows its loading state. */
    private static boolean loading(Activity screen) {
        // Looks for the loading text "正在加载…" anywhere in the visible window.
        return visibleTexts(screen.getWindow().getDecorView()).contains("正在加载…");
    }

    /**
     * Cuts the connection to the stand-in once the next answer waits on the main looper, unhandled,
     * and hands that answer over: the request it makes is refused. Starts the stand-in again (its
     * seed, user 1 signed in) once the screen took the refusal.
     */
    private static void loseConnectionAfterNextAnswer(Activity screen) throws InterruptedException {
        // Waits at most 500 × 20 ms, about ten seconds, for an answer to sit unhandled in the main
        // queue. After that the connection is cut anyway.
        MessageQueue queue = getMainLooper().getQueue();
        for (int i = 0; i < 500 && !answerWaits(queue); i++) {
            Thread.sleep(20);
        }
        // start() yields the running server and stop() cuts it. The request the queued callback
        // makes next is then refused.
        ApiServer.start().stop();
        try {
            // waitFor runs the queued answer. Its follow-up request fails, and the screen has to
            // leave its loading state.
            waitFor(() -> !loading(screen));
        } finally {
            // The restarted server holds its seed again, so the cookie has to come from a fresh
            // sign-in as user 1 even when the wait above throws.
            ApiServer.start();
            signInAs("1");
        }
    }

    /** Whether a request's answer (Retrofit's callback) waits in the queue. */
    private static boolean answerWaits(MessageQueue queue) {
        // MessageQueue guards its linked list with its own monitor. Walking mMessages and next
        // without that lock could race with the background thread posting the callback.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                // A Retrofit callback arrives as a message whose Runnable comes from the retrofit
                // package. Other queued work does not count.
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("retrofit.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ItemInfo shopItem(String id) {
        synchronized (store()) {
            // Built from the store's JSON so that the screens get the item's current skus and
            // stock.
            return new Gson().fromJson(store().find("shop_items", "id", id), ItemInfo.class);
        }
    }

    private ActivityController<SettlementActivity> settlement(ItemInfo item, boolean gift) {
        // The gift flag travels as the "gift_for_present" extra next to the item.
        return Robolectric.buildActivity(SettlementActivity.class, new Intent(app, SettlementActivity.class)
                .putExtra("itemInfo", item).putExtra("gift_for_present", gift)).setup();
    }

    /** Pays at the counter, the payment screen answering it; returns what the counter opens. */
    private static Intent pay(CheckoutCounterActivity counter) {
        // Picks the payment method and presses pay. The counter then asks for a result from
        // PaymentActivity with REQUEST_CODE_PAYMENT.
        counter.findViewById(R.id.rl_alipay_wrapper).performClick();
        counter.findViewById(R.id.tv_pay_btn).performClick();
        ShadowActivity shadow = shadowOf(counter);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null
                && shadow.peekNextStartedActivityForResult().requestCode == AddressService.REQUEST_CODE_PAYMENT);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // PaymentActivity finishes by itself with the answer set through setAnswer. Its result
        // code and intent are then delivered back to the counter as onActivityResult would be.
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, request).setup().get();
        waitFor(payment::isFinishing);
        shadow.receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        Intent next = null;
        // Drains every activity the counter started and keeps the last one that is not
        // PaymentActivity. If nothing else was started, the result is null.
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
            next = i.getComponent().getClassName().equals(PaymentActivity.class.getName()) ? next : i;
        }
        return next;
    }

    @Test
    public void cartKeepsCountAndDeleteAndRefusesOverStock() {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor(() -> CartStore.getCartItems().size() == 2);
        // the cup at its stock: plus refused
        tap(row(cart, 0, R.id.count_plus));
        assertEquals("^_^没有这么多库存了哦...", ShadowToast.getTextOfLatestToast());
        // The object identity shows whether the cart was reloaded. A reload replaces the line
        // objects even when their values are equal.
        Object before = CartStore.getCartItems().get(0);
        tap(row(cart, 1, R.id.count_plus));
        // kept by the stand-in, and the cart reloaded after the answer (new line objects)
        waitFor(() -> line("5021", 3) && CartStore.getCartItems().get(0) != before);
        // The refused plus left the cup's stored quantity at 5.
        assertTrue(line("5011", 5));

        cart.findViewById(R.id.select_all).performClick();
        row(cart, 0, R.id.delete).performClick();
        // The confirmation dialog has its own delete button, so the line is only removed after
        // both clicks.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // kept by the stand-in; its answer unchecks the line (nothing else does) and reloads the cart
        waitFor(() -> stored("cart_lines").size() == 1 && CartStore.getCheckedItems().size() == 1
                && CartStore.getCartItems().size() == 1);
    }

    @Test
    public void cartRowShowsItsLineOnce() {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor(() -> CartStore.getCartItems().size() == 2);
        ListView list = (ListView) cart.findViewById(R.id.cart_list);
        // Row 1 is the scarf line, seeded at quantity 2. Each text must appear exactly once: name,
        // colour, size, price, list price and count.
        assertEquals("[羊毛围巾, 颜色：红色, 尺寸：长款, ¥120.00, ¥150.00, 2]",
                visibleTexts(list.getChildAt(list.getHeaderViewsCount() + 1)).toString());
    }

    @Test
    public void secondDeleteBeforeTheCartReloadsDeletesItsOwnLine() throws Exception {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor(() -> CartStore.getCartItems().size() == 2);
        cart.findViewById(R.id.select_all).performClick();
        // The second row's delete button is taken before the first delete, because the reload that
        // follows may rebind the rows.
        View secondDelete = row(cart, 1, R.id.delete);
        row(cart, 0, R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // the first delete's answer unchecks its line and asks for the cart again; one task at a
        // time, so the main looper stops right after it, before that cart's answer is shown
        long end = System.currentTimeMillis() + 10000;
        // Running one task at a time stops the looper right after the first delete's answer has
        // unchecked its line, which leaves one checked line. The loop gives up after ten seconds
        // and the assertion below then fails.
        while (CartStore.getCheckedItems().size() != 1 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        assertEquals(1, CartStore.getCheckedItems().size());
        Thread.sleep(300); // that cart is answered, not yet shown: the second line is deleted now
        // This deletes from the old row while the cart still holds both lines. The click has to
        // delete the scarf line, not whatever line the stale index would point to after the
        // reload.
        secondDelete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> stored("cart_lines").size() == 0 && CartStore.getCheckedItems().isEmpty()
                && CartStore.getCartItems().isEmpty());
    }

    @Test
    public void checkoutMarksTheItemOverItsStockAndStays() {
        synchronized (store()) {
            // Adds a third line, 5022 ×3, a second size of the scarf, so that the scarf lines
            // together ask for more than the limit allows.
            store().list("cart_lines").add(new JsonParser().parse("{user_id:'1',sku_id:'5022',quantity:3}"));
        }
        // Clears dialogs from earlier tests, so that the dialog found next must be the stock
        // alert.
        ShadowAlertDialog.reset();
        ActivityController<ShoppingCartActivity> screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        ShoppingCartActivity cart = screen.get();
        waitFor(() -> CartStore.getCartItems().size() == 3);
        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.go_settlement_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("库存不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 2 + 3 scarves checked, 2 + 2 to be had: both scarf lines marked, the cup not
        waitFor(() -> "超出限购数量".equals(label(cart, 1)) && "超出限购数量".equals(label(cart, 2)));
        assertNull(label(cart, 0));
        // No confirm screen was started: checkout stays in the cart when a line is over its stock.
        assertNull(shadowOf(cart).getNextStartedActivity());

        // back in the cart with neither scarf line checked: the limit no longer applies
        CartStore.getCheckedItems().keySet().retainAll(Arrays.asList("5011"));
        screen.pause().stop().restart().start().resume();
        waitFor(() -> label(cart, 1) == null && "超出库存".equals(label(cart, 2)));
    }

    @Test
    public void checkoutLosingTheConnectionAtPostagesOrAtTheOrderCheckEndsTheSpinner() throws Exception {
        // Run 0 cuts the connection after the first checkout answer. Run 1 first waits until the
        // groups are set and the postages are requested, then cuts after that answer.
        for (int answersBefore = 0; answersBefore < 2; answersBefore++) {
            // Calling setUp again re-seeds and re-signs-in after the server restart in the
            // previous run.
            setUp();
            ShadowToast.reset();
            ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
            waitFor(() -> CartStore.getCartItems().size() == 2 && !loading(cart));
            cart.findViewById(R.id.select_all).performClick();
            cart.findViewById(R.id.go_settlement_btn).performClick();
            if (answersBefore == 1) {
                waitFor(() -> CartStore.getGroups() != null && loading(cart)); // postages asked for
            }
            loseConnectionAfterNextAnswer(cart);
            assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(cart).getNextStartedActivity());
            // The groups are kept statically by CartStore. Clearing them means the next run's wait
            // for groups depends on its own checkout.
            CartStore.setGroups(null);
        }
    }

    @Test
    public void confirmScreenWhoseCouponsFailedTakesTheRecheckOfACouponPicked() {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor(() -> CartStore.getCartItems().size() == 2);
        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.go_settlement_btn).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        // The server goes down before the confirm screen opens, so its coupons request fails. The
        // log tag shows that the request was made.
        ApiServer.start().stop();
        ConfirmOrdersActivity confirm = Robolectric.buildActivity(ConfirmOrdersActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        waitFor(() -> !ShadowLog.getLogsForTag("checkoutCouponsRequest").isEmpty());
        ApiServer.start();
        signInAs("1");
        // a coupon picked on a confirm screen's row: the recheck goes to every confirm screen
        synchronized (store()) {
            // Puts coupon c1 into slot 0 of group 0, the way picking it on a confirm row would.
            // Event code 9 then asks every open confirm screen to recheck.
            CartStore.getCoupons()[0][0] = new Gson().fromJson(store().find("coupons", "id", "c1"), Coupon.class);
        }
        EventBus.getDefault().post(new CartEvent(9));
        // 449.50 for the whole cart less the 6 off of c1 gives 443.50.
        waitFor(() -> "443.50".equals(((TextView) confirm.findViewById(R.id.settlement_amount)).getText().toString()));
    }

    @Test
    public void confirmScreenOffersTheUsersCouponsAndTheChosenOneLowersTheOrder() {
        int before = stored("orders").size();
        ConfirmOrdersActivity confirm = confirmAll();
        ListView orders = (ListView) confirm.findViewById(R.id.orders);
        TextView amount = (TextView) confirm.findViewById(R.id.settlement_amount);
        // 449.50 is the sum of the two merchant orders that checkout makes, 199.50 + 250.00.
        assertEquals("449.50", amount.getText().toString());
        waitFor(() -> orders.getChildCount() > 1
                && orders.getChildAt(1).findViewById(R.id.rl_coupon).getVisibility() == View.VISIBLE);

        // the first order takes 满100减6
        ShadowAlertDialog.reset();
        orders.getChildAt(1).findViewById(R.id.rl_coupon).performClick();
        ShadowAlertDialog coupons = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[不使用礼券, 满100减6, 满100减7, 满100减8]", Arrays.toString(coupons.getItems()));
        // Item 0 means no coupon, so item 1 picks 满100减6 and the total drops by 6, from 449.50 to
        // 443.50.
        coupons.clickOnItem(1);
        waitFor(() -> "443.50".equals(amount.getText().toString()));

        // the order is made with it, and the coupon is used
        confirm.findViewById(R.id.settlement_btn).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The 6 comes off only the first order, 199.50 → 193.50. The other order stays at 250.00,
        // and both are unpaid (state 1).
        assertEquals("[193.50王五110105 1, 250.00王五110105 1]", made(before).toString());
        // Coupon 0 is now stored as used, status "1", where setUp had set "0".
        assertTrue(stored("coupons").get(0).toString().contains("\"status\":\"1\""));
    }

    @Test
    public void confirmRowReboundToAnotherOrderShowsThatOrdersSpecsAndPostage() {
        ConfirmOrdersActivity confirm = confirmAll();
        ListView orders = (ListView) confirm.findViewById(R.id.orders);
        waitFor(() -> orders.getAdapter() != null); // made when the coupons come
        int first = orders.getHeaderViewsCount();
        // The scarf's order has more than one postage choice, which is how its position is told
        // apart from the cup's.
        boolean scarfFirst = ((OrderEntity) orders.getAdapter().getItem(first)).getPostages().size() > 1;
        View row = orders.getAdapter().getView(scarfFirst ? first : first + 1, null, orders);
        ListView lines = (ListView) row.findViewById(R.id.order_item_product_list);
        View scarf = lines.getAdapter().getView(0, null, lines);
        // the scarf's order (two postages, two specs) row and line recycled for the cup's order
        orders.getAdapter().getView(scarfFirst ? first + 1 : first, row, orders);
        View cup = lines.getAdapter().getView(0, scarf, lines);
        assertEquals("[手工陶瓷杯, 颜色：白色, ¥39.90, x5]", visibleTexts(cup).toString());
        ShadowAlertDialog.reset();
        // The last item of an order's line list is its footer with the postage row.
        int foot = lines.getAdapter().getCount() - 1;
        lines.getAdapter().getView(foot, null, lines).findViewById(R.id.rl_postage).performClick();
        // The rebound footer belongs to the cup's order, so clicking its postage opens no choice
        // dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settlementShowsAnItemHandedOverInAParcel() {
        ItemInfo item;
        synchronized (store()) {
            item = new Gson().fromJson(store().find("shop_items", "id", "501"), ItemInfo.class);
        }
        // as an activity gets it from another: written to a parcel and read back
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back checks that ItemInfo survives being
        // parcelled, and not only the same object being handed over.
        new Intent(app, SettlementActivity.class).putExtra("itemInfo", item).writeToParcel(parcel, 0);
        // Reading has to start at the beginning of what was written.
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        SettlementActivity screen = Robolectric.buildActivity(SettlementActivity.class, sent).setup().get();
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("手工陶瓷杯", "¥39.90")));
    }

    @Test
    public void checkoutMakesOrderPerMerchantPaidOnlyByPayment() {
        int before = stored("orders").size();
        ConfirmOrdersActivity confirm = confirmAll();
        confirm.findViewById(R.id.settlement_btn).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent next = shadowOf(confirm).getNextStartedActivity();

        // an unpaid order per merchant, to the saved address; their lines left the cart
        assertEquals("[199.50王五110105 1, 250.00王五110105 1]", made(before).toString());
        // Every cart line was ordered, so the stored cart is empty.
        assertEquals(0, stored("cart_lines").size());

        CheckoutCounterActivity counter = Robolectric.buildActivity(CheckoutCounterActivity.class, next).setup().get();
        assertEquals(MyOrdersActivity.class.getName(), pay(counter).getComponent().getClassName());
        // A cancelled payment leads to the order list and leaves both orders unpaid.
        assertEquals("[199.50王五110105 1, 250.00王五110105 1]", made(before).toString());

        // paid (set by the test): success screen, orders paid
        PaymentActivity.setAnswer("success");
        // The counter is opened again from the same intent, as a second attempt at paying.
        next = pay(Robolectric.buildActivity(CheckoutCounterActivity.class, next).setup().get());
        assertEquals(SettlementSuccessActivity.class.getName(), next.getComponent().getClassName());
        // After the successful answer both orders are in state 2.
        assertEquals("[199.50王五110105 2, 250.00王五110105 2]", made(before).toString());
        Activity success = Robolectric.buildActivity(SettlementSuccessActivity.class, next).setup().get();
        assertTrue(visibleTexts(success.getWindow().getDecorView()).contains("支付成功，我们会尽快为您发货"));
    }

    @Test
    public void addressRefusesMissingFieldsAndIsKept() {
        ReceivingAddressActivity screen = Robolectric.buildActivity(ReceivingAddressActivity.class).setup().get();
        // The four hints are joined with spaces in field order: name, phone, region and street.
        assertEquals("收货人姓名 请输入手机号 所在地区（省、市、区） 详细地址（街道、门牌号）", hints(screen,
                R.id.et_receiving_name, R.id.et_receiving_phone, R.id.tx_pcd, R.id.et_road));
        // The region picker needs the area list, which the application loads in the background.
        waitFor(() -> app.getAreas() != null);
        screen.findViewById(R.id.tx_pcd).performClick();
        screen.findViewById(R.id.done).performClick();
        // Opening the picker and pressing done without scrolling accepts the region shown first.
        assertEquals("北京市 北京市 朝阳区", ((TextView) screen.findViewById(R.id.tx_pcd)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_receiving_name)).setText("李四");
        ((EditText) screen.findViewById(R.id.et_road)).setText("望京街1号");
        // Idling lets listeners on the edited fields run before saving is tried.
        shadowOf(getMainLooper()).idle();
        screen.findViewById(R.id.right_text).performClick();
        // Saving with the phone empty is refused and nothing is stored.
        assertNull(AddressService.load(app));

        ((EditText) screen.findViewById(R.id.et_receiving_phone)).setText("13900000001");
        screen.findViewById(R.id.right_text).performClick();
        // With every field filled, the saved address keeps the name and the picked district id,
        // 110105.
        assertEquals("李四 110105", AddressService.load(app).getName() + " " + AddressService.load(app).getId());
    }

    @Test
    public void settlementSubmitsTheItemToTheSavedAddress() {
        AddressService.save(app, new Gson().fromJson("{receiverName:'王五',receiverPhone:'13900000000',"
                + "districtId:'110105',road:'建国路2号'}", AddressModel.class));
        ItemInfo item;
        synchronized (store()) {
            item = new Gson().fromJson(store().find("shop_items", "id", "501"), ItemInfo.class);
        }
        int before = stored("orders").size();
        SettlementActivity screen = Robolectric.buildActivity(SettlementActivity.class,
                new Intent(app, SettlementActivity.class).putExtra("itemInfo", item)).setup().get();
        TextView amount = (TextView) screen.findViewById(R.id.settlement_amount);
        waitFor(() -> amount.length() > 0);
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("收货人：王五"));
        // the first of the user's coupons is taken off
        waitFor(() -> "33.90".equals(amount.getText().toString()));
        screen.findViewById(R.id.settlement_btn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(CheckoutCounterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // One unpaid order for the coupon price, 33.90, to the saved address.
        assertEquals("[33.90王五110105 1]", made(before).toString());
    }

    @Test
    public void settlementScreensEachEndTheirSpinnerAndAnItemWithoutSkusOpens() {
        ItemInfo withoutSkuList = shopItem("501");
        // One item has no sku list at all and another has an empty one. Both screens must still
        // open and end loading.
        withoutSkuList.setSkus(null);
        ItemInfo withNoSku = shopItem("501");
        withNoSku.setSkus(new ArrayList<>());
        List<SettlementActivity> screens = new ArrayList<>();
        // The server answers under the store's lock, so holding it keeps every request waiting
        // until all four screens have started theirs.
        synchronized (store()) { // none answered before all are open
            screens.add(settlement(shopItem("501"), false).get());
            screens.add(settlement(shopItem("501"), false).get());
            screens.add(settlement(withoutSkuList, false).get());
            screens.add(settlement(withNoSku, true).get());
        }
        waitFor(() -> screens.stream().noneMatch(CheckoutTest::loading));
        // The screen opened with a full item still shows the coupon price, 39.90 − 6 = 33.90.
        assertEquals("33.90", ((TextView) screens.get(0).findViewById(R.id.settlement_amount)).getText().toString());
        assertTrue(visibleTexts(screens.get(3).getWindow().getDecorView()).contains("手工陶瓷杯"));
        // opened with no item (none in the intent nor kept): it closes
        assertTrue(Robolectric.buildActivity(SettlementActivity.class).create().get().isFinishing());
    }

    @Test
    public void giftSettlementKeepsItsCountOnReturnAndEndsTheSpinnerWhenSoldOut() {
        ActivityController<SettlementActivity> screen = settlement(shopItem("501"), true);
        TextView amount = (TextView) screen.get().findViewById(R.id.settlement_amount);
        waitFor(() -> "33.90".equals(amount.getText().toString()));
        // The click guard is cleared again so this plus is not ignored after the clicks made while
        // the screen was loading.
        clearClickGuard();
        screen.get().findViewById(R.id.shop_present_count_view).findViewById(R.id.count_plus).performClick();
        // Two units at 39.90 less the 6 coupon: 79.80 − 6 = 73.80.
        waitFor(() -> "73.80".equals(amount.getText().toString()));
        // Stopping and restarting reloads the screen. The count of two must survive the reload, or
        // the amount would fall back to 33.90.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> !loading(screen.get()));
        assertEquals("73.80", amount.getText().toString());

        // sold out since the item was shown: the count drops to none, the spinner ends
        ItemInfo item = shopItem("501");
        synchronized (store()) {
            store().find("shop_items", "id", "501").getAsJsonArray("skus").get(0).getAsJsonObject().addProperty("stock", 0);
        }
        try {
            SettlementActivity soldOut = settlement(item, true).get();
            waitFor(() -> !loading(soldOut));
            // The screen stays open and its loading ends, even though nothing can be bought.
            assertFalse(soldOut.isFinishing());
        } finally {
            synchronized (store()) {
                // Puts the stock back to 5 even when the test fails, so that later tests using
                // this store see item 501 in stock again.
                store().find("shop_items", "id", "501").getAsJsonArray("skus").get(0).getAsJsonObject().addProperty("stock", 5);
            }
        }
    }
}
