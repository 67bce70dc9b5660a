/*
 * Shows an order confirmation page: a list of orders under a header with the delivery address,
 * plus the total amount and a settlement button. The orders come from an OrdersEntity parcel in
 * the launch intent. On each start, onStart re-reads the saved address, shows the amount and asks
 * the server for coupons that fit the checked cart items; the list adapter is built when the first
 * coupon answer arrives. CartEvent messages on the EventBus drive later changes. Type 9 sends the
 * checked items, coupons and address for a server check, then rewrites the entity, amount and list
 * from the answer, and type 10 reloads coupons. The bus registration lasts from onCreate to
 * onDestroy.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.adapter.CheckoutOrderAdapter;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.error.AssertError;
import com.cytavel.gifttalk.bean.shop.AssertApiObject;
import com.cytavel.gifttalk.bean.shop.Asserts;
import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.Coupons;
import com.cytavel.gifttalk.bean.shop.OrderEntity;
import com.cytavel.gifttalk.bean.shop.OrdersEntity;
import com.cytavel.gifttalk.cart.CartStore;
import com.cytavel.gifttalk.cart.CheckoutUtils;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.cytavel.gifttalk.data.model.address.AddressModel;
import com.cytavel.gifttalk.event.CartEvent;
import com.cytavel.gifttalk.network.shop.CheckoutsRequest;
import com.evsato.android.component.util.Logger;
import com.evsato.android.module.setting.view.SettingActionView;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 确认订单页面
 */
public class ConfirmOrdersActivity extends RetrofitBaseActivity implements View.OnClickListener {

    /**
     * Shown in the list header when no address is saved; editAddressLayout is shown in its place
     * when one is.
     */
    private SettingActionView addAddressButton;
    private RelativeLayout editAddressLayout;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView amountView;
    private TextView settlementButton;
    private ListView ordersListView;

    /**
     * Null until the first coupon answer arrives; applyCoupons then creates it and sets it on the
     * list, and later answers update it in place.
     */
    private CheckoutOrderAdapter adapter;
    /**
     * Taken from ordersEntity once in onCreate. The coupon path keeps passing this list, while the
     * check path passes ordersEntity.getOrders() read after resetData.
     */
    private List<OrderEntity> orders;
    private OrdersEntity ordersEntity;
    /**
     * Last coupon set from the server, or an empty Coupons object when an answer carries no data.
     * It is still null before the first answer, but the adapter only reads it once that answer has
     * set it.
     */
    private Coupons coupons;
    /**
     * Not null after the first refreshAddress: a new empty AddressModel is used when nothing is
     * saved, and that object is what checkout and the check request receive.
     */
    private AddressModel address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_orders);
        getTitleBar().setTitle(R.string.confirm_orders);

        // The launch intent must carry an "ordersEntity" parcel; if it is absent, the extra is
        // null and the getOrders call on the next line throws.
        ordersEntity = getIntent().getParcelableExtra("ordersEntity");
        orders = ordersEntity.getOrders();

        // Registered here and unregistered in onDestroy, so CartEvents posted while the page is
        // stopped but not yet destroyed are still handled.
        EventBus.getDefault().register(this);

        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from ReceivingAddressActivity shows the address just
        // saved and fetches coupons again.
        refreshPage();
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
        // The address block is added as a list header so it scrolls with the orders. addHeaderView
        // runs before any adapter is set, which older ListView versions require.
        View headerView = View.inflate(this, R.layout.list_confirm_order_header, null);
        addAddressButton = (SettingActionView) headerView.findViewById(R.id.add_address);
        editAddressLayout = (RelativeLayout) headerView.findViewById(R.id.edit_address);
        nameView = (TextView) headerView.findViewById(R.id.name);
        phoneView = (TextView) headerView.findViewById(R.id.phone);
        addressView = (TextView) headerView.findViewById(R.id.address);

        ordersListView = (ListView) findViewById(R.id.orders);
        ordersListView.addHeaderView(headerView);

        amountView = (TextView) findViewById(R.id.settlement_amount);
        settlementButton = (TextView) findViewById(R.id.settlement_btn);

        addAddressButton.setOnClickListener(this);
        editAddressLayout.setOnClickListener(this);
        settlementButton.setOnClickListener(this);
    }

    /**
     * Address and amount are filled at once; the coupons and the order list arrive later from the
     * asynchronous request.
     */
    private void refreshPage() {
        refreshAddress();
        // Concatenating with "" gives setText a String whatever numeric type getAmount returns, so
        // the value is never read as a resource id.
        amountView.setText(ordersEntity.getAmount() + "");
        loadCoupons(CheckoutUtils.formatItems(CartStore.getCheckedItems()));
    }

    private void refreshAddress() {
        // A null result means no stored address; then the add button shows and the edit block
        // hides.
        address = AddressService.loadAddress(this);
        if (address != null) {
            addAddressButton.setVisibility(View.GONE);
            editAddressLayout.setVisibility(View.VISIBLE);
            // The name and the address are placed into formatted string resources; the phone is
            // shown as it is.
            nameView.setText(String.format(getResources().getString(R.string.name), address.getName()));
            phoneView.setText(address.getPhone());
            addressView.setText(String.format(getResources().getString(R.string.address), address.getAddress()));
        } else {
            address = new AddressModel();
            addAddressButton.setVisibility(View.VISIBLE);
            editAddressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The add button and the edit block share one branch: both open the address page and
            // track the same create_address event.
            case R.id.add_address:
            case R.id.edit_address:
                startActivity(new Intent(this, ReceivingAddressActivity.class));
                getStatsManager(this).trackEvent("settlement", "create_address", 0);
                break;
            case R.id.settlement_btn:
                // Passes the current address, which may be the empty AddressModel, together with
                // the entity.
                AddressService.checkout(this, address, ordersEntity);
                break;
        }
    }


    /**
     * Requests coupons for the given sku id string. Success goes through applyCoupons; failure is
     * only logged and leaves the list as it was, or unbuilt if no answer has come yet.
     */
    private void loadCoupons(String skuIds) {
        createService(CheckoutsRequest.class).checkoutCouponsRequest(skuIds, new ApiCallback(this) {
            @Override
            public void success(Object apiObject, Response response) {
                applyCoupons((ApiObject<Coupons>) apiObject, response);
            }

            public void applyCoupons(ApiObject<Coupons> couponsApiObject, Response response) {
                // Reset first so that a null answer or one without data yields an empty coupon set
                // instead of the previous one.
                coupons = new Coupons();
                if (couponsApiObject != null && couponsApiObject.getData() != null) {
                    coupons = couponsApiObject.getData();
                }

                // The first answer creates the adapter and sets it on the list; later answers
                // reuse it through update, so setAdapter runs only once.
                if (adapter == null) {
                    adapter = new CheckoutOrderAdapter(orders, coupons);
                    ordersListView.setAdapter(adapter);
                } else {
                    adapter.update(orders, coupons);
                }
            }

            @Override
            public void onFailure(RetrofitError e) {
                Logger.log("checkoutCouponsRequest", e.getMessage());
            }
        });
    }

    // event 9 re-checks the order with the server, event 10 reloads the coupons
    public void onEventMainThread(CartEvent event) {
        if (event.getType() == 9) {
            // The check request carries the checked items, the checked coupons and the orders'
            // postage ids. The address goes in twice, as a parameter object and as its id.
            String skusJson = CheckoutUtils.formatCheckedItems(this, CartStore.getCheckedItems());
            String couponIds = CheckoutUtils.formatCoupons(CartStore.getCheckedCoupons());
            String postageIds = CheckoutUtils.formatOrders(ordersEntity);
            createService(CheckoutsRequest.class).checkoutsAssertsWithErrorRequest(AddressService.getAddressParam(this, address), address == null ? "" : address.getId(), "", skusJson, couponIds, "1", postageIds, new ApiCallback(this) {

                @Override
                public void success(Object apiObject, Response response) {
                    applyAsserts((AssertApiObject<Asserts>) apiObject, response);
                }

                public void applyAsserts(AssertApiObject<Asserts> apiObject, Response response) {
                    // The server's answer replaces the entity's data, so the amount and the list
                    // are re-read from ordersEntity afterwards. Before the first coupon answer
                    // there is no list yet; it is made from the same orders once coupons come.
                    ordersEntity.resetData(apiObject.getData());
                    amountView.setText(ordersEntity.getAmount() + "");
                    if (adapter != null) {
                        adapter.update(ordersEntity.getOrders(), coupons);
                    }
                }

                @Override
                public void onFailure(RetrofitError e) {
                    Logger.debug("CheckoutsRequest ========= failure call : " + e.getMessage());
                    Logger.debug("checkoutsAssertsRequest ============= failure call : " + e);
                    // Only an HTTP 400 that carries a response is read as a list of check errors;
                    // every other failure is only logged. The body is cast to AssertApiObject, so
                    // the error converter has to produce that type.
                    if (e.getResponse() != null && e.getResponse().getStatus() == 400) {
                        AssertApiObject errorApiObject = (AssertApiObject) e.getBody();
                        // Each error is handled in turn, but the branch comes from the code of the
                        // whole answer rather than from the single error, so every error in one
                        // answer takes the same branch.
                        for (int i = 0; i < errorApiObject.getErrors().size(); i++) {
                            AssertError assertError = (AssertError) errorApiObject.getErrors().get(i);
                            switch (errorApiObject.getCode()) {
                                case 3:
                                    // drop the rejected coupons, then reload the coupon list
                                    for (Coupon[] groupCoupons : CartStore.getCheckedCoupons()) {
                                        for (String couponKey : assertError.getCoupons()) {
                                            // Null coupon groups are skipped.
                                            if (groupCoupons == null) {
                                                continue;
                                            }
                                            // Only the coupon at index 0 of a group is compared. A
                                            // match clears that slot in the array returned by
                                            // CartStore.getCheckedCoupons.
                                            if (groupCoupons.length > 0 && groupCoupons[0] != null && groupCoupons[0].getId().equals(couponKey)) {
                                                groupCoupons[0] = null;
                                            }
                                        }
                                    }
                                    CheckoutUtils.showErrorDialog(getContext(), assertError.getText(), false);
                                    // This type 10 event comes back to this method on the main
                                    // thread and reloads the coupons for the checked items.
                                    EventBus.getDefault().post(new CartEvent(10));
                                    break;
                                case 1:
                                case 2:
                                case 4:
                                case 9:
                                    // Codes 1, 2, 4 and 9 show the error text with the flag set to
                                    // true; any other code shows nothing.
                                    CheckoutUtils.showErrorDialog(getContext(), assertError.getText(), true);
                                    break;
                            }
                        }
                    }
                }
            });
        } else if (event.getType() == 10) {
            // Repeats the coupon step of refreshPage without touching the address or the amount.
            loadCoupons(CheckoutUtils.formatItems(CartStore.getCheckedItems()));
        }
    }

}
