/*
 * Exercises the order list, order detail, checkout counter and coupon screens under Robolectric,
 * with user 1 signed in before each test. Tests seed or edit the server's JSON store under its
 * lock, then drive the screens by clicks and lifecycle steps. They poll with waitFor until the
 * screens or the stored state catch up. payAtCounter chains a list or detail screen, the checkout
 * counter and the payment activity by handing each activity's result back to the activity that
 * started it. The private helpers find an order's list row, read an order's stored state, and read
 * the coupon screen's private fields by reflection.
 */
package com.cytavel.gifttalk.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.SettlementSuccessActivity;
import com.cytavel.gifttalk.activity.credit.CreditInviteActivity;
import com.cytavel.gifttalk.activity.shop.CheckoutCounterActivity;
import com.cytavel.gifttalk.activity.shop.MyCouponsActivity;
import com.cytavel.gifttalk.activity.shop.MyOrdersActivity;
import com.cytavel.gifttalk.activity.shop.OrderDetailActivity;
import com.cytavel.gifttalk.bean.shop.AssertApiObject;
import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.OrderCompact;
import com.cytavel.gifttalk.bean.shop.OrderItemInfo;
import com.cytavel.gifttalk.bean.shop.OrderNos;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.cytavel.gifttalk.network.shop.CheckoutsRequest;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pay.sdk.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders, an order's detail and my coupons against the shop stand-in, signed in as user 1.
 */
public class OrdersTest extends ServerTestCase {

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test, and again before some later taps, so earlier clicks do not
        // hold back the taps that follow.
        clearClickGuard();
        signInAs("1");
    }

    @Test
    public void checkedOutOrderIsListedShownAndPayingEndsUnpaid() throws Exception {
        // an order made by the checkout: one cup to Beijing Chaoyang
        AtomicReference<String> made = new AtomicReference<>();
        // Places the order through the real checkout request rather than seeding the store, so the
        // order has whatever fields the server gives new orders. The cart holds one of SKU 5011.
        ApiClient.create(app, true, CheckoutsRequest.class).checkout("李四", "13900000000", "110105", "建国路1号",
                "100000", "", "[[{\"sku_id\":\"5011\",\"quantity\":1}]]", "", "1", 0, null,
                new Callback<AssertApiObject<OrderNos>>() {
                    @Override
                    public void success(AssertApiObject<OrderNos> answer, Response response) {
                        // Keeps the first of the returned order numbers.
                        made.set(answer.getData().getOrder_nos().get(0).getOrderNo());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failure also sets the reference, prefixed with "failed ", so the wait
                        // below ends. The failure text is then what the list lookups search for.
                        made.set("failed " + error.getMessage());
                    }
                });
        waitFor(() -> made.get() != null);
        String orderNo = made.get();

        // listed under its status, with the pay button counting down
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.my_orders)).getRefreshableView();
        // The list loads asynchronously. row returns -1 until the order is among the adapter's
        // items.
        waitFor(() -> row(list, orderNo) >= 0);
        // The row is built fresh from the adapter rather than read from a child view, so this
        // works even when the row is off screen.
        View row = list.getAdapter().getView(row(list, orderNo), null, list);
        assertTrue(visibleTexts(row).contains("待付款"));
        TextView pay = (TextView) row.findViewById(R.id.product_status_button);
        // Waits until the pay button's text gains the countdown after its label.
        waitFor(() -> pay.getText().toString().startsWith("付款 "));

        // its detail: the item, the address with the district's name, no tracking yet
        OrderDetailActivity detail = detail(orderNo);
        List<String> texts = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("手工陶瓷杯"));
        assertTrue(texts.toString(), texts.contains("收货地址：北京市 朝阳区建国路1号"));
        assertTrue(texts.toString(), texts.contains("运单号：无"));

        // paying from the list: the counter asks the server for a charge, the payment service
        // (stand-in) does not pay, so the order stays unpaid and the list says so
        ShadowAlertDialog.reset();
        // ShadowAlertDialog was reset just before this, so the dialog read next is the one raised
        // by the payment outcome.
        payAtCounter(orders, pay);
        assertEquals("支付取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The order's state is still 1 in the store.
        assertEquals(1, state(orderNo));
        synchronized (store()) {
            JsonObject last = null;
            // The loop leaves the last entry of the charges list in last. Entries are appended in
            // order, so this is the charge just requested.
            for (JsonElement e : store().list("charges")) {
                last = e.getAsJsonObject();
            }
            assertEquals(orderNo, last.getAsJsonArray("order_nos").get(0).getAsString());
            assertFalse(last.get("paid").getAsBoolean());
        }
    }

    @Test
    public void paidGiftOrderOpensTheGiftMessagePageWhichKeepsTheMessage() throws Exception {
        synchronized (store()) {
            // Adds two copies of gift order S1006, one to pay from the list and one from the
            // detail. Each copy gets a new number, state 1, a current creation time in seconds,
            // and no receivers. Parsing the stored object's text makes a deep copy, so these edits
            // leave S1006 itself unchanged.
            for (String no : new String[]{"S1007", "S1008"}) {
                JsonObject gift = new JsonParser().parse(store().find("orders", "order_no", "S1006").toString()).getAsJsonObject();
                gift.addProperty("order_no", no);
                gift.addProperty("state", 1);
                gift.addProperty("created_at", System.currentTimeMillis() / 1000);
                gift.remove("receivers");
                store().list("orders").add(gift);
            }
        }
        // Makes the payment activity answer success. The finally block restores "cancel", the
        // answer the other tests expect.
        PaymentActivity.setAnswer("success");
        try {
            // from the list: paid, the gift message page for the order's present
            MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
            ListView list = ((PullToRefreshListView) orders.findViewById(R.id.my_orders)).getRefreshableView();
            waitFor(() -> row(list, "S1007") >= 0);
            payAtCounter(orders, list.getAdapter().getView(row(list, "S1007"), null, list).findViewById(R.id.product_status_button));
            // After a successful payment the order's state becomes 2.
            assertEquals(2, state("S1007"));
            // Paying from the list then opens the settlement page, flagged gift_for_present.
            SettlementSuccessActivity page = nextActivity();
            assertTrue(page.getIntent().getBooleanExtra("gift_for_present", false));
            ((EditText) page.findViewById(R.id.shop_present_message_view).findViewById(R.id.et_message)).setText("生日快乐");
            page.findViewById(R.id.tv_handle_button).performClick();
            // The message typed on the page is saved as the order's remark.
            waitFor(() -> store().find("orders", "order_no", "S1007").has("remark"));
            assertEquals("生日快乐", store().find("orders", "order_no", "S1007").get("remark").getAsString());

            // from the detail: the same page, for that order
            OrderDetailActivity detail = detail("S1008");
            // Waits until the detail enables its pay button before paying from it.
            waitFor(() -> detail.findViewById(R.id.tv_counting_handle_button).isEnabled());
            payAtCounter(detail, detail.findViewById(R.id.tv_counting_handle_button));
            // Here the detail itself starts the settlement page, so only the intent is checked. It
            // must be flagged for a present and carry order S1008.
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals(SettlementSuccessActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("gift_for_present", false));
            assertEquals("S1008", ((OrderItemInfo) next.getParcelableExtra("present_info")).getOrderNo());
        } finally {
            PaymentActivity.setAnswer("cancel");
        }
    }

    @Test
    public void detailShowsTrackingAndCancelAndConfirmReachTheServer() throws Exception {
        // a shipped order: tracking from the stand-in
        List<String> texts = visibleTexts(detail("S1003").getWindow().getDecorView());
        // S1003 is a shipped order in the store. Its tracking number and latest event are shown.
        assertTrue(texts.toString(), texts.contains("运单号：SF123456789"));
        assertTrue(texts.toString(), texts.contains("已揽收"));

        // a paid order whose answer comes before the title bar is filled; the server's
        // cancellation text is confirmed and the order is closed
        OrderCompact order = new OrderCompact();
        order.setOrderNo("S1002");
        // The activity is only created, not started, so the order's answer fills tv_order_number
        // before start, postCreate and resume set up the title bar. The cancel action must still
        // show up after that.
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(app, order)).create();
        OrderDetailActivity paid = controller.get();
        waitFor(() -> ((TextView) paid.findViewById(R.id.tv_order_number)).length() > 0);
        controller.start().postCreate(null).resume().visible();
        // The right-hand title text exists only once the title bar has been filled.
        waitFor(() -> paid.findViewById(R.id.ya_right_title_text_id) != null);
        View cancel = paid.findViewById(R.id.ya_right_title_text_id);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        ShadowAlertDialog.reset();
        // Cleared again because this tap comes soon after the earlier ones.
        clearClickGuard();
        cancel.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog carries the server's cancellation text, which includes 78.00.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("78.00"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the order's state is 5, the status line ends with "已关闭", and the
        // cancel action is hidden.
        waitFor(() -> state("S1002") == 5);
        waitFor(() -> ((TextView) paid.findViewById(R.id.tv_order_status)).getText().toString().endsWith("已关闭"));
        assertEquals(View.GONE, cancel.getVisibility());

        // confirming receipt of the shipped order from the list: done, and the list shows it
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.my_orders)).getRefreshableView();
        waitFor(() -> row(list, "S1003") >= 0);
        // The row count is kept to check that confirming updates the row in place, with no row
        // added or removed.
        int rows = list.getAdapter().getCount();
        TextView confirm = (TextView) list.getAdapter().getView(row(list, "S1003"), null, list)
                .findViewById(R.id.product_status_button);
        assertEquals("确认收货", confirm.getText().toString());
        ShadowAlertDialog.reset();
        confirm.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming receipt the state is 4, and the adapter's own item for S1003 is updated
        // to "已完成".
        waitFor(() -> state("S1003") == 4);
        waitFor(() -> "已完成".equals(((OrderCompact) list.getAdapter().getItem(row(list, "S1003"))).getStateCn()));
        assertEquals(rows, list.getAdapter().getCount());

        // a gift order: no address yet, one of its two received; the receive page says by whom
        OrderDetailActivity gift = detail("S1006");
        texts = visibleTexts(gift.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("收货人：由收礼人填写", "已有1人领取")));
        clearClickGuard();
        // The receiver info row opens the receive page. Its content arrives after the page opens,
        // hence the wait.
        gift.findViewById(R.id.rl_gift_receiver_info).performClick();
        View received = nextActivity().getWindow().getDecorView();
        waitFor(() -> visibleTexts(received).containsAll(Arrays.asList("茶具套装", "领取人：王五")));
    }

    @Test
    public void orderRowRecycledForAnotherOrderShowsThatOrdersSpecs() throws Exception {
        // the scarf of S1004 comes in a colour and a length, the cup of S1001 in a colour only
        synchronized (store()) {
            // Appends a second spec to the first item of S1004. Gson's JsonParser parses
            // leniently, so the single quotes and unquoted names are accepted.
            store().find("orders", "order_no", "S1004").getAsJsonArray("order_items").get(0).getAsJsonObject()
                    .getAsJsonArray("specs").add(new JsonParser().parse("{title:'尺寸',property:'长款'}"));
        }
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.my_orders)).getRefreshableView();
        waitFor(() -> row(list, "S1004") >= 0 && row(list, "S1001") >= 0);
        View row = list.getAdapter().getView(row(list, "S1004"), null, list);
        ListView items = (ListView) row.findViewById(R.id.lv_items);
        // The row and the item line built for the scarf are later passed back as convertView, as a
        // recycling ListView would do.
        View scarf = items.getAdapter().getView(0, null, items);
        // the scarf order's row and item line recycled for the cup order
        list.getAdapter().getView(row(list, "S1001"), row, list);
        View cup = items.getAdapter().getView(0, scarf, items);
        // The recycled line must show only the cup's single spec, with no length left over from
        // the scarf.
        assertEquals("[保温杯, 颜色: 红色, ¥ 59.00, x1]", visibleTexts(cup).toString());
    }

    @Test
    public void orderChangedInItsDetailBeyondTheFirstPageIsLeftToTheListsReload() throws Exception {
        synchronized (store()) { // 20 older orders: the oldest on the second page
            for (int i = 0; i < 20; i++) {
                // The copies are numbered S2000 to S2019 with created_at 1000 to 1019. S2000, with
                // created_at 1000, is therefore the oldest.
                JsonObject old = new JsonParser().parse(store().find("orders", "order_no", "S1004").toString()).getAsJsonObject();
                old.addProperty("order_no", "S" + (2000 + i));
                old.addProperty("created_at", 1000 + i);
                store().list("orders").add(old);
            }
        }
        ActivityController<MyOrdersActivity> controller = Robolectric.buildActivity(MyOrdersActivity.class).setup();
        MyOrdersActivity orders = controller.get();
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.my_orders)).getRefreshableView();
        // More than 20 rows means the first page is in. onLastItemVisible is then called directly
        // to load the next page.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        orders.onLastItemVisible();
        waitFor(() -> row(list, "S2000") >= 0);
        // Tapping S2000 starts its detail for result. The request is kept so a result can be
        // handed back later.
        list.performItemClick(null, row(list, "S2000"), list.getItemIdAtPosition(row(list, "S2000")));
        ShadowActivity.IntentForResult detail = shadowOf(orders).getNextStartedActivityForResult();

        // back from the detail, which changed it: the list reloads its first page, then the order
        controller.pause().stop().restart().start().resume();
        // The reload after restart replaces the adapter's items with the first page, so S2000
        // drops out.
        waitFor(() -> row(list, "S2000") < 0);
        // Hands the detail's request back with result code 257, using its own intent as the data.
        shadowOf(orders).receiveResult(detail.intent, 257, detail.intent);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150)); // its loading dialog shows
        Dialog loading = ShadowDialog.getLatestDialog();
        // Advances the main looper in 600 ms steps until the loading dialog is gone. It returns at
        // once when no dialog was shown.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            return loading == null || !loading.isShowing();
        });
        // After the result has been handled, the order beyond the first page is still not listed.
        assertTrue(row(list, "S2000") < 0);
    }

    @Test
    public void couponsArePagedAndACodeIsRedeemedOnce() throws Exception {
        synchronized (store()) {
            // Adds 22 coupons for user 1 with ids x0 to x21. The later check for 25 means three
            // were already seeded: a first page of 20 and a second of 5.
            for (int i = 0; i < 22; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", "x" + i);
                c.addProperty("user_id", "1");
                c.addProperty("status", "1");
                c.addProperty("html", "<body><h2>旧券" + i + "</h2></body>");
                store().list("coupons").add(c);
            }
        }
        // first page on open, the next on reaching the end, none after the last
        MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.lv_coupons)).getRefreshableView();
        waitFor(() -> count(coupons) >= 20);
        // Selecting the last row triggers the next page. loading is a private flag on the screen,
        // read by reflection.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> count(coupons) == 25 && !(Boolean) field(coupons, "loading"));
        list.setSelection(0);
        // Scrolling to the end again after the last page must not load a third one, so page stays
        // at 2.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> true);
        assertEquals(2, field(coupons, "page"));

        // a wrong code is refused with the server's message; GIFT2026 is redeemed once and listed
        coupons.findViewById(R.id.ya_right_title_text_id).performClick();
        // The title action starts the redeem screen for result. The screen is built from that
        // intent so it can return its result.
        Intent redeemIntent = shadowOf(coupons).getNextStartedActivityForResult().intent;
        CreditInviteActivity redeem = Robolectric.buildActivity(CreditInviteActivity.class, redeemIntent).setup().get();
        ((EditText) redeem.findViewById(R.id.et_code_type_in)).setText("NOPE");
        redeem.findViewById(R.id.tv_menu_right).performClick();
        // A wrong code shows the server's message as a toast, and the screen stays open.
        waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) redeem.findViewById(R.id.et_code_type_in)).setText("GIFT2026");
        redeem.findViewById(R.id.tv_menu_right).performClick();
        waitFor(redeem::isFinishing);
        // A valid code finishes the screen with result code 256, which is then handed to the
        // coupon list.
        assertEquals(256, shadowOf(redeem).getResultCode());
        shadowOf(coupons).receiveResult(redeemIntent, 256, null);
        // The list then reloads from its first page: 20 coupons, the first being the one just
        // redeemed.
        waitFor(() -> count(coupons) == 20 && html(coupons, 0).contains("满50减10"));

        // A second screen given the same code gets the server's already-used message.
        CreditInviteActivity again = Robolectric.buildActivity(CreditInviteActivity.class, redeemIntent).setup().get();
        ((EditText) again.findViewById(R.id.et_code_type_in)).setText("GIFT2026");
        again.findViewById(R.id.tv_menu_right).performClick();
        waitFor(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps pay and pays at the counter the screen opens for result, which hands the answer back. */
    private static void payAtCounter(Activity screen, View payButton) {
        // Drains every started-for-result intent recorded so far, so the next one read is the
        // counter opened by this tap.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // drops the screens started so far
        }
        payButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The screen must open the counter with the payment request code.
        assertEquals(AddressService.REQUEST_CODE_PAYMENT, request.requestCode);
        CheckoutCounterActivity counter = Robolectric.buildActivity(CheckoutCounterActivity.class, request.intent).setup().get();
        // Picks the alipay option and pays. The counter starts the payment activity only after its
        // charge request, hence the wait.
        counter.findViewById(R.id.rl_alipay_wrapper).performClick();
        counter.findViewById(R.id.tv_pay_btn).performClick();
        waitFor(() -> shadowOf(counter).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult charge = shadowOf(counter).getNextStartedActivityForResult();
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, charge.intent).setup().get();
        waitFor(payment::isFinishing);
        // Robolectric does not pass results between activities by itself. Each result is copied
        // back by hand: payment to counter, then counter to screen.
        shadowOf(counter).receiveResult(charge.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // The counter must have finished once it has the payment result.
        assertTrue(counter.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(counter).getResultCode(), shadowOf(counter).getResultIntent());
    }

    /**
     * Opens the detail knowing only the order number, and waits until the loaded order's number is
     * shown.
     */
    private OrderDetailActivity detail(String orderNo) {
        OrderCompact order = new OrderCompact();
        order.setOrderNo(orderNo);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(app, order)).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_order_number)).length() > 0);
        return activity;
    }

    /** The list position of the order, -1 when it is not listed. */
    private static int row(ListView list, String orderNo) {
        // A null adapter, before the list is set up, counts as not listed. Items that are not
        // OrderCompact are skipped.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof OrderCompact && orderNo.equals(((OrderCompact) item).getOrderNo())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the order's state from the store while holding the store's lock.
     */
    private static int state(String orderNo) {
        synchronized (store()) {
            return store().find("orders", "order_no", orderNo).get("state").getAsInt();
        }
    }

    /**
     * Searches the object's class, then each superclass, so a field declared on a base class is
     * found too. Throws NoSuchFieldException when no class declares it.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Returns 0 until the coupon screen has created its adapter.
     */
    private static int count(MyCouponsActivity a) throws Exception {
        ListAdapter adapter = (ListAdapter) field(a, "adapter");
        return adapter == null ? 0 : adapter.getCount();
    }

    private static String html(MyCouponsActivity a, int i) throws Exception {
        return ((Coupon) ((ListAdapter) field(a, "adapter")).getItem(i)).getHtml();
    }
}
