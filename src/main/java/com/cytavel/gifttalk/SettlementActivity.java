/*
 * Shows the checkout screen for a single item, has the server price the order again whenever the
 * count, coupon or address can change, and submits the order. onCreate reads the item from the
 * intent or the router cache and builds the views. onStart runs bindData, which loads the saved
 * address and sets the counter limits, then calls requestCoupons, whose success and failure
 * callbacks both end in requestCheckout. The fields count, checkoutData, coupons and
 * receivingAddress are shared by these steps and by the click and counter listeners, which change
 * one of them and call requestCheckout again. In present mode no saved address is loaded, a
 * present counter replaces the shop counter, and stock errors from the server lower the count.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.shop.Asserts;
import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.Coupons;
import com.cytavel.gifttalk.bean.shop.ItemInfo;
import com.cytavel.gifttalk.bean.shop.OrderCompact;
import com.cytavel.gifttalk.bean.shop.SKU;
import com.cytavel.gifttalk.data.ApiErrorParser;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.cytavel.gifttalk.data.model.address.AddressModel;
import com.cytavel.gifttalk.data.model.order.CheckoutData;
import com.cytavel.gifttalk.model.Parcelable;
import com.cytavel.gifttalk.network.shop.CheckoutsRequest;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.module.function.storage.FileUtils;
import com.evsato.android.component.util.Logger;
import com.evsato.android.application.router.Router;
import com.tietie.foundation.PreferenceStore;
import com.cytavel.gifttalk.view.CouponDialog;
import com.cytavel.gifttalk.view.EmptyStateBuilder;
import com.evsato.android.module.setting.view.SettingActionView;
import com.cytavel.gifttalk.view.ShopCountView;
import com.cytavel.gifttalk.view.shop.ShopPresentCountView;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import com.evsato.android.module.user.activity.LoginActivity;
import com.evsato.android.module.user.activity.RegisterActivity;

/**
 * Handles clicks for its own views and for the coupon popup, and listens to both counter views.
 */
public class SettlementActivity extends RetrofitBaseActivity implements OnClickListener,
        ShopCountView.OnCountRequestListener, ShopPresentCountView.OnCountChangedListener {
    /**
     * Null in present mode. Otherwise it holds the saved address, or an empty AddressModel when
     * none is saved, so requestCheckout and the order submit get an object.
     */
    private AddressModel receivingAddress; // 收货地址
    /**
     * Rebuilt on every bindData, so a coupon chosen before the screen was left is dropped. Coupon
     * and pay type are set as the user picks them; address, item, count and mode are set only when
     * the order button is tapped.
     */
    private CheckoutData checkoutData;

    private ItemInfo itemInfo;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView productsPriceText;
    private TextView amountText;
    private TextView postageText;

    private TextView oldPriceText;
    private TextView nowPriceText;
    private CouponDialog couponDialog;
    private Coupons coupons;
    private ShopCountView shopCountView;
    private ShopPresentCountView presentCountView;
    private TextView settlementButton;
    private TextView couponMsgText;
    private TextView couponTitleText;
    private TextView productNameText;
    private RoundedImageView productIcon;
    private SettingActionView addressView;
    private RelativeLayout editAddressLayout;
    /**
     * Read once in onCreate from the intent extra or the cached extras. It switches the address
     * handling, the counter, the order type and the error handling.
     */
    private boolean giftForPresent;
    /**
     * Reloaded from preferences on each coupon response.
     */
    private boolean hasBindPhone;
    private View loadingView;
    private PopupWindow couponPopupWindow;
    /**
     * The quantity sent with each checkout. bindData overwrites the default of 1 from the visible
     * counter; the counter callbacks and handleCheckoutError change it afterwards.
     */
    private int count = 1;

    /**
     * Fallback used when the intent has no itemInfo. If the cache is also empty, itemInfo stays
     * null and onCreate closes the screen.
     */
    public void loadCachedItem() {
        setRestoreMode(true);

        // Both entries come from the Router cache, and the extras Bundle is read only when a
        // cached item exists.
        Parcelable cachedItem = (Parcelable) Router.getCache("itemInfo");
        if (cachedItem != null) {
            itemInfo = (ItemInfo) cachedItem;
            Bundle extras = (Bundle) Router.getCache("extras");
            giftForPresent = extras.getBoolean("gift_for_present");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        getTitleBar().setTitle(R.string.settlement);
        // Intent extras take priority and the cache is used only when the extra is missing. With
        // neither, the activity closes before any view is touched, so later code can rely on
        // itemInfo being set.
        itemInfo = getIntent().getParcelableExtra("itemInfo");
        giftForPresent = getIntent().getBooleanExtra("gift_for_present", false);
        if (itemInfo == null) {
            loadCachedItem();
        }
        if (itemInfo == null) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        addressView = (SettingActionView) findViewById(R.id.add_address);
        editAddressLayout = (RelativeLayout) findViewById(R.id.edit_address);
        productIcon = (RoundedImageView) findViewById(R.id.product_icon);
        oldPriceText = (TextView) findViewById(R.id.old_price);
        // Strikes through the fixed price so it reads as the former price next to the current one.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        nowPriceText = (TextView) findViewById(R.id.now_price);
        nameText = (TextView) findViewById(R.id.name);
        phoneText = (TextView) findViewById(R.id.phone);
        addressText = (TextView) findViewById(R.id.address);
        amountText = (TextView) findViewById(R.id.amount);
        postageText = (TextView) findViewById(R.id.postage);
        productsPriceText = (TextView) findViewById(R.id.products_price);
        couponMsgText = (TextView) findViewById(R.id.coupon_msg);
        productNameText = (TextView) findViewById(R.id.product_name);
        couponTitleText = (TextView) findViewById(R.id.coupon_title);
        settlementButton = (TextView) findViewById(R.id.settlement_btn);
        shopCountView = (ShopCountView) findViewById(R.id.shop_count_view);
        // The loading view covers R.id.main and is shown while coupon, checkout and order requests
        // run.
        loadingView = EmptyStateBuilder.of(EmptyStateBuilder.TYPE_LOADING).createView(this, (ViewGroup) findViewById(R.id.main));

        // In present mode the address row becomes a tip that cannot be clicked, and the present
        // counter takes the place of the shop counter. Its limits are set here once, while the
        // shop counter's limits are set on each bindData.
        if (giftForPresent) {
            addressView.setMessage(getString(R.string.address_tip_for_present));
            addressView.setRightArrowVisibility(View.GONE);
            addressView.setOnClickListener(null);

            shopCountView.setVisibility(View.GONE);
            findViewById(R.id.present_person_wrapper).setVisibility(View.VISIBLE);

            presentCountView = (ShopPresentCountView) findViewById(R.id.shop_present_count_view);
            //控制取最建议值
            if (quota() < totalStock()) {
                presentCountView.configure(quota() >= 99 ? 99 : quota(), 2,
                        this);
            } else {
                // When stock is the limit and under 99, the first SKU's own stock is used rather
                // than the total (see skuStock). Items with several SKUs can therefore get a lower
                // bound than getTotalStock.
                presentCountView.configure(totalStock() < 99 ? skuStock() : 99,
                        1,
                        this);
            }
        } else {
            // Outside present mode, the add-address row opens the address editor, just as the edit
            // row does.
            addressView.setOnClickListener(this);
            shopCountView.setVisibility(View.VISIBLE);
        }

        editAddressLayout.setOnClickListener(this);
        settlementButton.setOnClickListener(this);
        findViewById(R.id.ll_get_coupons).setOnClickListener(this);
        findViewById(R.id.rl_coupon).setOnClickListener(this);
        findViewById(R.id.ll_ali_pay).setOnClickListener(this);
        findViewById(R.id.ll_wechat_pay).setOnClickListener(this);

        //根据控制文件 进行判断是否可见微信支付
        String openWechatPayment = FileUtils.readFile(getFilesDir().getPath(), "OpenWechatPayment");
        if(!TextUtils.isEmpty(openWechatPayment) && Boolean.parseBoolean(openWechatPayment)){//该渠道微信支付可见
            findViewById(R.id.ll_wechat_pay).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_wechat_pay).setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every onStart. Coming back from the address screen therefore reloads the saved
     * address and starts a new coupon request and checkout.
     */
    private void bindData() {
        if (!giftForPresent) {
            receivingAddress = AddressService.getSavedAddress(this);
            if (receivingAddress != null) {
                addressView.setVisibility(View.GONE);
                editAddressLayout.setVisibility(View.VISIBLE);
                nameText.setText(String.format(getResources().getString(R.string.name), receivingAddress.getName()));
                phoneText.setText(receivingAddress.getPhone());
                addressText.setText(String.format(getResources().getString(R.string.address), receivingAddress.getFullAddress()));
            } else {
                // An empty model keeps receivingAddress non-null for buildAddressParam and the
                // submit, while the add-address row asks the user to create an address.
                receivingAddress = new AddressModel();
                addressView.setVisibility(View.VISIBLE);
                editAddressLayout.setVisibility(View.GONE);
            }
        }

        if (itemInfo != null) {
            Picasso.with(this).load(itemInfo.getCoverImageUrl()).into(productIcon);
            productNameText.setText(itemInfo.getTitle());
            // Prices come from the first SKU only. Without SKUs the price texts keep their layout
            // values.
            if (itemInfo.getSkus() != null && itemInfo.getSkus().size() > 0) {
                oldPriceText.setText(String.format(getResources().getString(R.string.yuan_format),
                        itemInfo.getSkus().get(0).getFixedPrice()));
                nowPriceText.setText(String.format(getResources().getString(R.string.yuan_format), itemInfo.getSkus().get(0)
                        .getPrice()));
            }
            //控制取最建议值
            if (quota() < totalStock()) {
                shopCountView.setLimitsWithListener(quota() >= 99 ? 99 : quota(), 2, this);
            } else {
                shopCountView.setLimitsWithListener(totalStock() < 99 ? skuStock() : 99,
                        1,
                        this);
            }
            // count is taken from the shown counter right after setup, so a checkout uses the
            // counter's value and not the field's default of 1.
            count = giftForPresent ? presentCountView.getCurrentCount() : shopCountView.getCurrentCount();
        }

        // The pay type is read back from whichever selection mark is visible, so the user's last
        // choice survives the rebuild. 100 is used whenever the wechat mark is hidden.
        checkoutData = new CheckoutData();
        // 200 微信支付, 100 支付宝
        if(findViewById(R.id.select_wechat_pay).getVisibility() == View.VISIBLE){
            checkoutData.setPayType(200);
        }else{
            checkoutData.setPayType(100);
        }
        // Coupons are loaded first because the first coupon is applied to the checkout that
        // requestCoupons then starts.
        requestCoupons();


    }

    @Override
    public void onStart() {
        super.onStart();
        bindData();
    }

    /**
     * Sends the SKU list, or an empty string when the item has no SKUs, and continues with
     * requestCheckout on success and on failure alike.
     */
    private void requestCoupons() {
        loadingView.setVisibility(View.VISIBLE);
        createService(CheckoutsRequest.class).checkoutCouponsRequest(itemInfo.getSkus() == null ? "" : itemInfo.skusToString(), new ApiCallback<ApiObject<Coupons>>(
                this) {

            @Override
            public void onSuccess(ApiObject<Coupons> data, Response response) {
                // Both flags are read from preferences on each response. The get-coupons entry
                // appears only when bOtherLogin is true and bBindPhone is false, whether or not
                // coupons came back.
                boolean otherLogin = PreferenceStore.getInstance(getContext()).get("bOtherLogin", boolean.class);
                hasBindPhone = PreferenceStore.getInstance(getContext()).get("bBindPhone", boolean.class);
                if (data != null && data.getData() != null && data.getData().getCoupons().size() > 0) {
                    if (otherLogin && !hasBindPhone) {
                        findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_get_coupons).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_get_coupons).setVisibility(View.GONE);
                    }
                    // The first coupon is preselected: it is marked selected, coupons is flagged
                    // as used, and it is set on checkoutData so the following checkout carries its
                    // id. The dialog is built with index 0 to match.
                    coupons = data.getData();
                    couponMsgText.setText(String.format(getResources().getString(R.string.coupon_msg), coupons.getCoupons().get
                            (0).getReduction()));
                    couponTitleText.setText(coupons.getCoupons().get(0).getTitle());
                    coupons.getCoupons().get(0).setSelected(true);
                    coupons.setUseCoupon(true);
                    checkoutData.setCoupon(coupons.getCoupons().get(0));
                    createCouponDialog();
                } else {
                    if (otherLogin && !hasBindPhone) {
                        findViewById(R.id.rl_coupon).setVisibility(View.GONE);
                        findViewById(R.id.ll_get_coupons).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.rl_coupon).setVisibility(View.GONE);
                        findViewById(R.id.ll_get_coupons).setVisibility(View.GONE);
                    }
                }
                requestCheckout();
            }

            @Override
            public void onFailure(RetrofitError error) {
                Logger.logTagged("checkoutCouponsRequest", error.getMessage());
                loadingView.setVisibility(View.GONE);
                requestCheckout();
            }
        });
    }

    /**
     * Asks the server to price one order line made of the first SKU id, an underscore and count.
     * For example, SKU id "s1" with count 3 gives "s1_3". The request also carries the address,
     * the coupon id ("" without a coupon) and the order type, "2" in present mode and "1"
     * otherwise. A successful result fills in the total, the postage and the goods price.
     */
    private void requestCheckout() {
        // No request is sent for items without SKUs or when the count is 0, and the spinner ends.
        // Count reaches 0 when handleCheckoutError decrements from 1.
        if (itemInfo.getSkus() == null || itemInfo.getSkus().isEmpty() || count == 0) {
            loadingView.setVisibility(View.GONE);
            return;
        }

        // Shown again here because the failure path of requestCoupons hides it before calling this
        // method.
        if (loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        String couponId = checkoutData.getCoupon() != null ? checkoutData.getCoupon().getId() : "";
        String orderType = giftForPresent ? "2" : "1";
        createService(CheckoutsRequest.class)
                .checkoutsAssertsRequest(AddressService.buildAddressParam(this, receivingAddress), receivingAddress
                        == null ? "" : receivingAddress.getAddressId(), "", itemInfo.getSkus().get(0).getId() + "_" + count, couponId,
                        orderType,
                        new ApiCallback<ApiObject<Asserts>>(this) {

                            @Override
                            public void onSuccess(ApiObject<Asserts> data, Response response) {
                                if (data != null && data.getData() != null) {
                                    // Only the first order of the response is shown.
                                    // settlement_amount gets the raw amount, without the yuan
                                    // format.
                                    OrderCompact order = data.getData().getOrders().get(0);
                                    amountText.setText(String.format(getResources().getString(R.string.yuan_format), order
                                            .getAmount()));
                                    ((TextView) findViewById(R.id.settlement_amount)).setText(order.getAmount());
                                    setPostage(order.getPostage());
                                    productsPriceText.setText(String.format(getResources().getString(R.string.yuan_format),
                                            order.getItems_price()));
                                }
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(RetrofitError error) {
                                Logger.log("CheckoutsRequest ========= failure call : " + error.getMessage());
                                int errCode = ApiErrorParser.getInstance(getContext()).parse(error);
                                // A parsed error code other than -1 lowers the present count, and
                                // only in present mode. Every other failure just ends the spinner.
                                if (errCode != -1 && giftForPresent) {
                                    handleCheckoutError(errCode);
                                } else {
                                    loadingView.setVisibility(View.GONE);
                                }
                            }
                        });
    }

    /**
     * 处理库存错误信息
     *
     * @param errCode
     */
    private void handleCheckoutError(int errCode) {
        // Each branch lowers count by one. Codes 2 and 3 rebuild the present counter with the new
        // count in both of its count positions, using 1 for the stock limit and 2 for the quota,
        // the same values initViews uses; for example, count 4 with code 3 gives
        // configureWithCount(3, 2, 3). Any other code only updates the shown count.
        if (errCode == 2) {  //总库存限制
            --count;

            presentCountView.configureWithCount(count, 1, count);
        } else if (errCode == 3) {   //配额数量限制
            --count;
            presentCountView.configureWithCount(count, 2, count);
        } else {
            --count;
            presentCountView.setCurrentCount(count);
        }
    }


    /** The item's purchase limit; no limit when the item names none. */
    private int quota() {
        // Integer.MAX_VALUE makes quota() < totalStock() false for any stock, so the stock sets
        // the limit.
        return TextUtils.isEmpty(itemInfo.getQuota()) ? Integer.MAX_VALUE : Integer.parseInt(itemInfo.getQuota());
    }

    private int totalStock() {
        // An empty stock counts as 0.
        return TextUtils.isEmpty(itemInfo.getTotalStock()) ? 0 : Integer.parseInt(itemInfo.getTotalStock());
    }

    /** The stock of the first SKU, the one this screen sells; the total stock without SKUs. */
    private int skuStock() {
        List<SKU> skus = itemInfo.getSkus();
        return skus == null || skus.isEmpty() ? totalStock() : skus.get(0).getStock();
    }

    /**
     * An empty postage leaves the previous text in place.
     */
    private void setPostage(String postage) {
        if (!TextUtils.isEmpty(postage)) {
            postageText.setText(postage);
        }
    }

    /**
     * Does nothing until coupons have loaded. The dialog opens at index 0, the coupon preselected
     * in requestCoupons.
     */
    private void createCouponDialog() {
        if (coupons == null) {
            return;
        }

        couponDialog = CouponDialog.create(this, coupons, 0, new CouponDialog.OnCouponSelectedListener() {

            @Override
            public void onCouponSelected(Coupon coupon) {
                // A null coupon means no coupon is used: it clears the coupon and shows a
                // reduction of 0. Both branches price the order again at once.
                if (coupon != null) {
                    checkoutData.setCoupon(coupon);
                    couponMsgText.setText(String.format(getResources().getString(R.string.coupon_msg), coupon.getReduction()));
                    couponTitleText.setText(coupon.getTitle());
                    couponDialog.dismiss();
                    requestCheckout();
                } else {
                    checkoutData.setCoupon(null);
                    couponMsgText.setText(String.format(getResources().getString(R.string.coupon_msg), 0));
                    couponTitleText.setText("不使用礼券");
                    requestCheckout();
                    getStatsManager(SettlementActivity.this).trackEvent("settlement", "change_coupon", "do_not_use", 0);
                }
            }

            @Override
            public void onCancel() {
                getStatsManager(SettlementActivity.this).trackEvent("settlement", "change_coupon", "cancel", 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Order details are copied into checkoutData only at tap time, so the latest address,
            // count and mode are submitted. Taps are acted on only when ClickGuard.isFastClick
            // returns false. The loading view stays until messageHandler receives message 2000.
            case R.id.settlement_btn:
                if (!ClickGuard.isFastClick()) {
                    checkoutData.setAddress(receivingAddress);
                    checkoutData.setItemInfo(itemInfo);
                    checkoutData.setCount(count);
                    checkoutData.setGiftForPresent(giftForPresent);
                    loadingView.setVisibility(View.VISIBLE);
                    AddressService.submitOrder(messageHandler, this, checkoutData, new AddressService.Callback() {

                    });
                }
                break;
            // bind_phone, use_phone_login and iknow belong to the popup built by showCouponPopup,
            // and each one closes it.
            case R.id.bind_phone:
                Intent bindPhoneIntent = new Intent(this, RegisterActivity.class);
                bindPhoneIntent.putExtra("label", 2);
                startActivityForResult(bindPhoneIntent, 100);
                getStatsManager(this).trackEvent("settlement", "phone_coupon", "binding_phone", 0);
                dismissCouponPopup();
                break;
            case R.id.add_address:
            case R.id.edit_address:
                startActivity(new Intent(this, ReceivingAddressActivity.class));
                getStatsManager(this).trackEvent("settlement", "create_address", 0);
                break;
            case R.id.rl_coupon:
                getStatsManager(this).trackEvent("settlement", "change_coupon", 0);
                if (couponDialog == null) {
                    createCouponDialog();
                }
                couponDialog.showDialog();
                break;
            case R.id.ll_get_coupons:
                showCouponPopup();
                getStatsManager(this).trackEvent("settlement", "phone_coupon", 0);
                break;
            // The two pay rows keep checkoutData's pay type and the visible selection mark in
            // step, and bindData later reads the mark back.
            case R.id.ll_ali_pay:
                checkoutData.setPayType(100);
                findViewById(R.id.select_ali_pay).setVisibility(View.VISIBLE);
                findViewById(R.id.select_wechat_pay).setVisibility(View.GONE);
                break;
            case R.id.ll_wechat_pay:
                checkoutData.setPayType(200);
                findViewById(R.id.select_wechat_pay).setVisibility(View.VISIBLE);
                findViewById(R.id.select_ali_pay).setVisibility(View.GONE);
                break;
            case R.id.use_phone_login:
                getStatsManager(this).trackEvent("settlement", "phone_coupon", "phone_login", 0);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                dismissCouponPopup();
                break;
            case R.id.iknow:
                getStatsManager(this).trackEvent("settlement", "phone_coupon", "get_it", 0);
                dismissCouponPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new full-screen, focusable popup on each call and keeps it in couponPopupWindow so
     * that the popup buttons and the back key can close it.
     */
    private void showCouponPopup() {
        // 加载popupWindow的布局文件
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.coupon_pop_window, null);
        // 设置按钮的点击事件

        contentView.findViewById(R.id.bind_phone).setOnClickListener(this);
        contentView.findViewById(R.id.use_phone_login).setOnClickListener(this);
        contentView.findViewById(R.id.iknow).setOnClickListener(this);

        couponPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT, true);
        couponPopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        ColorDrawable dw = new ColorDrawable(0);

        couponPopupWindow.setBackgroundDrawable(dw);
        couponPopupWindow.setTouchable(true);
        // Returning false leaves every touch to the popup's normal handling.
        couponPopupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        couponPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
    }

    /**
     * Passed to AddressService.submitOrder. Only the message with what 2000 is handled, and it
     * hides the loading view shown by the order button.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000:
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void dismissCouponPopup() {
        if (couponPopupWindow != null) {
            couponPopupWindow.dismiss();
        }
    }

    /**
     * Both counter callbacks do the same thing: they store the new count and price the order
     * again.
     */
    @Override
    public void onCountChanged(int count) {
        this.count = count;
        requestCheckout();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open coupon popup first and leaves the screen only when no popup is
        // showing.
        if (couponPopupWindow != null && couponPopupWindow.isShowing()) {
            couponPopupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCountRequested(int count) {
        this.count = count;
        requestCheckout();
    }
}
