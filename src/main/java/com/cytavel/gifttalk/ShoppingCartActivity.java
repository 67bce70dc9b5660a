/*
 * Shows the cart list kept in CartStore, tracks which entries are checked along with their total
 * price, and runs a checkout made of three requests. Each start refetches the cart through
 * AddressService, rebuilds the checked quantities for each item, and marks checked SKUs whose item
 * exceeds a limit kept from an earlier failed checkout. Checkout sends the checked SKU ids to get
 * seller groups, fetches postage options for those groups, then submits the asserts request.
 * Success opens ConfirmOrdersActivity, while a 400 response may store new limits in
 * unavailableQuantities. Both success and any error that carries a response post a CartEvent of
 * type 7, which onEventMainThread answers by reloading the cart, so stored limits take effect on
 * that reload.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.cytavel.gifttalk.adapter.CartItemAdapter;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.CartGroups;
import com.cytavel.gifttalk.bean.CartItem;
import com.cytavel.gifttalk.bean.error.AssertError;
import com.cytavel.gifttalk.bean.shop.AssertApiObject;
import com.cytavel.gifttalk.bean.shop.Asserts;
import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.OrdersEntity;
import com.cytavel.gifttalk.bean.shop.Postage;
import com.cytavel.gifttalk.bean.shop.Postages;
import com.cytavel.gifttalk.cart.CartStore;
import com.cytavel.gifttalk.cart.CheckoutUtils;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.cytavel.gifttalk.event.CartEvent;
import com.cytavel.gifttalk.network.shop.CheckoutsRequest;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.ToastUtil;
import com.cytavel.gifttalk.view.EmptyStateBuilder;
import com.cytavel.gifttalk.view.SimpleMessageView;
import com.evsato.android.component.util.MessageUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShoppingCartActivity extends RetrofitBaseActivity implements View.OnClickListener {

    /**
     * Loading overlay from EmptyStateBuilder, shown while the cart or the checkout requests are in
     * flight.
     */
    private View loadingView;
    private TextView amountText;
    private LinearLayout selectAllLayout;
    private TextView settlementButton;
    // 已选中商品按item_id累计的购买数量
    private Map<String, Integer> itemQuantities;
    // 结算错误返回的各商品数量限制
    private Map<String, String> unavailableQuantities;
    private ListView cartListView;
    private CartItemAdapter cartAdapter;
    private View footerView;
    private View headerBottomLine;
    /**
     * Written only by refreshSummary, and true when the checked map holds as many entries as there
     * are selectable items; the select-all tap reads it to decide whether to check or uncheck.
     */
    private boolean allSelected;
    private SimpleMessageView emptyView;
    /**
     * Alibaba trade service used to open the web cart page when the list header is tapped.
     */
    private ItemService itemService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        getTitleBar().setTitle(R.string.shopping_cart);
        // Registered here and unregistered only in onDestroy, so CartEvents are handled for the
        // whole life of the activity, including while it is stopped.
        EventBus.getDefault().register(this);
        itemService = AlibabaSDK.getService(ItemService.class);
        initViews();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so coming back from another screen shows the
        // server's current cart and reapplies stored limits.
        loadCart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        cartListView = (ListView) findViewById(R.id.cart_list);
        // 头部信息
        View headerView = View.inflate(this, R.layout.list_cart_hear_view, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header passes a null view, and showTBCartPage does not use its argument.
                showTBCartPage(null);
            }
        });
        headerBottomLine = headerView.findViewById(R.id.header_bottom_line);
        cartListView.addHeaderView(headerView);
        //底部空白
        footerView = View.inflate(this, R.layout.line_view_bottom, null);
        // The transparent footer only adds blank space under the last row; loadCart hides it when
        // the cart is empty.
        footerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cartListView.addFooterView(footerView);

        amountText = (TextView) findViewById(R.id.tv_amount);
        // Shows 0 until refreshSummary formats the first real total.
        amountText.setText(String.format(getResources().getString(R.string.yuan_format), 0));
        selectAllLayout = (LinearLayout) findViewById(R.id.select_all);
        settlementButton = (TextView) findViewById(R.id.go_settlement_btn);
        emptyView = (SimpleMessageView) findViewById(R.id.container_empty);
        loadingView = EmptyStateBuilder.of(EmptyStateBuilder.TYPE_LOADING)
                .createView(this, (ViewGroup) findViewById(R.id.main));
        selectAllLayout.setOnClickListener(this);
        settlementButton.setOnClickListener(this);
        // The overlay stays until the first loadCart callback hides it, whether that fetch
        // succeeds or fails.
        loadingView.setVisibility(View.VISIBLE);
    }


    private void loadCart() {
        AddressService.fetchCart(this, new AddressService.Callback() {
            @Override
            public void onSuccess(List<CartItem> cartItems) {
                // Clearing first means a null or empty response leaves the shared list empty,
                // which selects the empty-state branch below.
                getCartItems().clear();
                if (cartItems != null && cartItems.size() > 0) {
                    getCartItems().addAll(cartItems);
                }
                if (getCartItems().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                    headerBottomLine.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    itemQuantities = new HashMap<>();
                    // Sums the quantities of checked SKUs for each item id: checked SKUs of one
                    // item with quantities 2 and 3 give that item 5, and unchecked SKUs add
                    // nothing.
                    for (CartItem cartItem : getCartItems()) {
                        if (CartStore.getCheckedItems().get(cartItem.getSku().getId()) != null) {
                            int checkedQuantity = itemQuantities.get(cartItem.getSku().getItem_id()) != null ?
                                    itemQuantities.get(cartItem.getSku().getItem_id()) : 0;
                            itemQuantities.put(cartItem.getSku().getItem_id()
                                    , cartItem.getQuantity() + checkedQuantity);
                        }
                    }

                    // Applies limits from the last failed submit. With limit "3", a checked total
                    // of 5 sets status 2 on each checked SKU of that item. A total of 3, or no
                    // checked SKU at all, removes the item's key so it is not tested on later
                    // loads.
                    if (unavailableQuantities != null && unavailableQuantities.size() > 0) {
                        for (CartItem cartItem : getCartItems()) {
                            if (unavailableQuantities.get(cartItem.getSku().getItem_id()) != null) {
                                // An item with none of its SKUs checked has no entry: nothing of
                                // it is bought. Integer.parseInt throws on a value that is not a
                                // number.
                                Integer checked = itemQuantities.get(cartItem.getSku().getItem_id());
                                if (checked != null && checked > Integer.parseInt(unavailableQuantities.get(cartItem.getSku().getItem_id()))) {
                                    if (CartStore.getCheckedItems().get(cartItem.getSku().getId()) != null) {
                                        cartItem.setStatus(2);
                                    }
                                } else {
                                    unavailableQuantities.remove(cartItem.getSku().getItem_id());
                                }
                            }
                        }
                    }

                } else {
                    emptyView.setDrawable(R.drawable.icon_blank_cart);
                    emptyView.setMessage(getResources().getString(R.string.cart_empty_message));
                    emptyView.setVisibility(View.VISIBLE);
                    headerBottomLine.setVisibility(View.INVISIBLE);
                    footerView.setVisibility(View.INVISIBLE);
                    findViewById(R.id.bottom).setVisibility(View.GONE);
                }

                // The adapter is created once; later loads hand it the same shared list again.
                if (cartAdapter == null) {
                    cartAdapter = new CartItemAdapter(getCartItems());
                    cartListView.setAdapter(cartAdapter);

                } else {
                    cartAdapter.setItems(getCartItems());
                }
                // Runs after the list is replaced, so status-1 and out-of-stock entries leave the
                // checked map before the total is summed.
                refreshSummary();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RetrofitError error) {
                // On failure the previous list, views and checked map stay as they were.
                Logger.debug("CartInfoCallback ============= failure call : " + error);
                loadingView.setVisibility(View.GONE);
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                // The checked map is emptied first, so unchecking all just leaves it empty.
                // Checking all puts back only items whose status is not 1 and whose stock is above
                // 0, keyed by getSku_id.
                CartStore.getCheckedItems().clear();
                for (int i = 0; i < getCartItems().size(); i++) {
                    if (getCartItems().get(i).getStatus() != 1 && getCartItems().get(i).getSku().getStock() > 0) {
                        if (!allSelected) {
                            getCartItems().get(i).setbChecked(true);
                            CartStore.getCheckedItems().put(getCartItems().get(i).getSku_id(), getCartItems().get(i));
                        } else {
                            getCartItems().get(i).setbChecked(false);

                        }
                    }
                }
                // refreshSummary recomputes allSelected from the new map size, so the next tap
                // does the opposite.
                cartAdapter.setItems(getCartItems());
                refreshSummary();
                break;
            case R.id.go_settlement_btn:
                // Taps that ClickGuard reports as fast are ignored.
                if (!ClickGuard.isFastClick()) {
                    // With nothing checked, the message shown depends on whether the cart itself
                    // is empty.
                    if (CartStore.getCheckedItems().size() != 0) {
                        checkout();
                    } else if (getCartItems().size() == 0) {
                        MessageUtils.show(this, R.string.cart_empty);
                    } else {
                        MessageUtils.show(this, R.string.cart_checked_empty);
                    }
                }
                break;
        }
    }

    /**
     * Joins the SKU ids of the checked entries with commas in the map's iteration order, so ids 11
     * and 12 give "11,12" with no trailing comma, then asks the server to group them.
     */
    private void checkout() {
        Map<String, CartItem> cartItems = CartStore.getCheckedItems();
        Iterator iterator = cartItems.keySet().iterator();
        String cartIdStr = "";
        while (iterator.hasNext()) {
            cartIdStr += cartItems.get(iterator.next()).getSku_id();
            if (iterator.hasNext()) {
                cartIdStr += ",";
            }
        }
        // 每个店铺分组预留一个优惠券位置
        createService(CheckoutsRequest.class).checkoutGroups(cartIdStr, new ApiCallback<ApiObject<CartGroups>>(this) {
            @Override
            public void success(ApiObject<CartGroups> apiObject, Response response) {

                // A null body or null data ends checkout with no message; the overlay has not been
                // shown at this point.
                if (apiObject != null && apiObject.getData() != null) {

                    int sellerLen = apiObject.getData().getGroups().length;
                    int defaultCount = 1;
                    // One all-null row of length 1 per group, so 3 groups give a 3×1 array.
                    // Coupons and groups are stored in CartStore before loadPostagesAndSubmit
                    // reads them back.
                    Coupon[][] coupons = new Coupon[sellerLen][defaultCount];
                    CartStore.setCoupons(coupons);
                    CartStore.setGroups(apiObject.getData().getGroups());
                    loadPostagesAndSubmit();
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                // A failed grouping request is only logged.
                Logger.debug("checkoutGroups ============ failure call : " + error);
            }
        });

    }


    /**
     * Reads the groups stored by checkout, so it must run after checkout has stored them. It
     * fetches postage options, then submits the asserts request with the first postage option of
     * each group marked.
     */
    private void loadPostagesAndSubmit() {
        loadingView.setVisibility(View.VISIBLE);
        String cartIdStr = CheckoutUtils.toCartIdString(CartStore.getGroups());
        createService(CheckoutsRequest.class).checkoutPostages(cartIdStr, new Callback<ApiObject<Postages>>() {
            @Override
            public void success(final ApiObject<Postages> apiObject, Response response) {
                final String postagesJson = CheckoutUtils.toPostagesJson(apiObject.getData());
                final String cartIdsByJson = CheckoutUtils.toCartIdsJson(ShoppingCartActivity.this, CartStore.getGroups());
                final String giftCardIdStr = CheckoutUtils.toCouponIdString(CartStore.getCoupons());
                // These marks are made on the same Postages data that success later passes to
                // OrdersEntity.init.
                for (List<Postage> postageOptions : apiObject.getData().getPostages()) {
                    //默认第一项
                    postageOptions.get(0).setSelectStatus(1);
                }

                createService(CheckoutsRequest.class).checkoutsAssertsWithErrorRequest("", "", "",
                        cartIdsByJson, giftCardIdStr, "1", postagesJson, new ApiCallback<AssertApiObject<Asserts>>(ShoppingCartActivity.this) {

                            @Override
                            public void onFailure(RetrofitError error) {

                                Logger.debug("checkoutsAssertsRequest ============= failure call : " + error);
                                // Only a 400 body is read as AssertApiObject; other statuses that
                                // carry a response skip straight to the reload event.
                                if (error.getResponse() != null) {
                                    if (error.getResponse().getStatus() == 400) {
                                        AssertApiObject apiErrorObject = (AssertApiObject) error.getBody();
                                        for (int i = 0; i < apiErrorObject.getErrors().size(); i++) {

                                            AssertError assertError = (AssertError) apiErrorObject.getErrors().get(i);
                                            switch (assertError.getCode()) {

                                                case 4:
                                                    // Each code-4 error replaces the map, so if several
                                                    // appear only the last one's items survive; a code-4
                                                    // error with no items leaves an empty map.
                                                    unavailableQuantities = new HashMap<String, String>();

                                                    if (assertError.getItems() != null) {
                                                        unavailableQuantities.putAll(assertError.getItems());
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        // Shows the first error's text, whatever its code.
                                        CheckoutUtils.showMessage(getActivity(), ((AssertError) apiErrorObject.getErrors().get(0)).getText(), false);
                                        loadingView.setVisibility(View.GONE);
                                    }
                                    // 刷新购物车
                                    EventBus.getDefault().post(new CartEvent(7));

                                } else {
                                    // Without any response there is no reload, only a network
                                    // toast.
                                    loadingView.setVisibility(View.GONE);
                                    ToastUtil.show(ShoppingCartActivity.this, R.string.error_network);
                                }
                            }

                            @Override
                            public void success(AssertApiObject<Asserts> assertsApiObject, Response response) {
                                Logger.debug("assertsApiObject ===== " + assertsApiObject);
                                // A successful submit drops stored limits, so the reload it
                                // triggers marks nothing.
                                if (unavailableQuantities != null) {
                                    unavailableQuantities.clear();
                                }
                                EventBus.getDefault().post(new CartEvent(7));
                                loadingView.setVisibility(View.GONE);
                                final OrdersEntity ordersEntity = new OrdersEntity();
                                // Pairs the asserts result with the postage data from the
                                // enclosing callback, including the first-option marks set above.
                                ordersEntity.init(assertsApiObject.getData(), apiObject.getData());
                                Intent intent = new Intent(ShoppingCartActivity.this, ConfirmOrdersActivity.class);
                                intent.putExtra("ordersEntity", ordersEntity);
                                startActivity(intent);
                            }

                        });

            }

            @Override
            public void failure(RetrofitError error) {
                // A failed postage request stops checkout with a network toast and no reload.
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(ShoppingCartActivity.this, R.string.error_network);
            }

        });

    }


    /**
     * Drops status-1 and out-of-stock entries from the checked map and counts the rest as
     * selectable. It then sets allSelected and the select-all icon, and totals price times
     * quantity over the checked map.
     */
    private void refreshSummary() {
        int optionalCartItems = 0;
        for (CartItem cartItem : getCartItems()) {
            // Stock is tested only for status 0, so an item with another status, such as 2, counts
            // as selectable whatever its stock.
            if (cartItem.getStatus() == 1 || (cartItem.getStatus() == 0 && cartItem.getSku().getStock() < 1)) {
                CartStore.getCheckedItems().remove(cartItem.getSku_id());
            } else {
                optionalCartItems += 1;
            }
        }
        if (optionalCartItems != 0) {
            Logger.debug("optionalCartItemCounts ===== " + optionalCartItems + "       getCartCheckedItems ===== " + CartStore.getCheckedItems().size());

            // Compares sizes only: with 3 selectable items and 3 checked entries, allSelected
            // becomes true.
            if (CartStore.getCheckedItems().size() == optionalCartItems) {
                allSelected = true;
                ((ImageView) findViewById(R.id.iv_select_all)).setImageResource(R.drawable.btn_check_selected);
            } else {
                allSelected = false;
                ((ImageView) findViewById(R.id.iv_select_all)).setImageResource(isNightMode() ? R.drawable.btn_check_normal_nightmode : R.drawable.btn_check_normal);
            }
        } else {
            // With no selectable items, the icon is the unselected one.
            allSelected = false;
            ((ImageView) findViewById(R.id.iv_select_all)).setImageResource(isNightMode() ? R.drawable.btn_check_normal_nightmode : R.drawable.btn_check_normal);
        }

        // Prices are strings parsed with Double.parseDouble, which throws on a non-number. "9.90"
        // times 2 plus "5" times 1 gives 24.8, shown as 24.80.
        double amount = 0.0;
        for (Map.Entry<String, CartItem> item : CartStore.getCheckedItems().entrySet()) {
            double price = Double.parseDouble(item.getValue().getSku().getPrice());
            amount += price * item.getValue().getQuantity();
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        amountText.setText(String.format(getResources().getString(R.string.yuan_format), decimalFormat.format(amount)));
    }


    /**
     * The list lives in CartStore, so this activity and its adapter share one list object.
     */
    private List<CartItem> getCartItems() {
        return CartStore.getCartItems();
    }

    /**
     * EventBus calls this on the main thread. Type 7 reloads from the server, type 8 only
     * recomputes selection and total, and other types are ignored.
     */
    public void onEventMainThread(CartEvent event) {
        if (event.getType() == 7) {
            loadCart();
            // 更新底部选中的item
        } else if (event.getType() == 8) {
            refreshSummary();
        }
    }

    /**
     * Posts a sticky broadcast with the show flag set to false, so a receiver registered later
     * still gets it, then opens a web page through the trade service. Both trade callbacks do
     * nothing, and the view argument is unused.
     */
    public void showTBCartPage(View view) {
        Intent intent = new Intent("com.cytavel.ALIWEB_TITLE_RIGHT_VIEW_SHOW");
        intent.putExtra("ali_web_title_right_view_show", false);
        sendStickyBroadcast(intent);
        itemService.showPage(this,
                new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }, null, "http://h5.m.taobao.com/mlapp/cart.html?pds=cart%23h%23taojia");

    }
}
