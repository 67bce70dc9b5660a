/*
 * Shows one shop order: it reads the order number from the launching intent, fetches the order
 * and, for orders whose type is not NORMAL, the gift receiver info, then fills the header,
 * shipping, price, product, express-track, refund and footer views from that answer. In state 1
 * the footer runs a once-a-second payment countdown driven by a timestamp taken from the server
 * answer; in other states it only binds OrderActions to the action button, and each successful
 * action reloads the order. The title-bar cancel button asks for confirmation, checks for a cached
 * user, cancels and reloads. Payment results that arrive with request code 1000 open the
 * settlement page on success.
 */
package com.cytavel.gifttalk.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.BaseActivity;
import com.evsato.android.module.user.activity.LoginActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.SettlementSuccessActivity;
import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.shop.Cancellation;
import com.cytavel.gifttalk.bean.shop.ExpressTrack;
import com.cytavel.gifttalk.bean.shop.Merchant;
import com.evsato.android.module.function.network.bean.Message;
import com.cytavel.gifttalk.bean.shop.Order;
import com.cytavel.gifttalk.bean.shop.OrderCompact;
import com.cytavel.gifttalk.bean.shop.OrderInfo;
import com.cytavel.gifttalk.bean.shop.OrderItemInfo;
import com.cytavel.gifttalk.bean.shop.Refund;
import com.cytavel.gifttalk.bean.shop.ShopReceiveInfo;
import com.evsato.android.module.function.network.bean.User;
import com.cytavel.gifttalk.network.shop.OrdersRequest;
import com.evsato.android.component.util.ClickGuard;
import com.cytavel.gifttalk.util.DateUtil;
import com.evsato.android.component.util.DensityUtil;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.component.util.Logger;
import com.cytavel.gifttalk.util.OrderActions;
import com.cytavel.gifttalk.util.ShareHelper;
import com.evsato.android.component.util.ToastUtil;
import com.cytavel.gifttalk.view.ConfirmDialog;
import com.cytavel.gifttalk.view.ExpressTrackItemView;
import com.evsato.android.component.util.MessageUtils;
import com.cytavel.gifttalk.view.shop.OrderShopItemView;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens to clicks from three views: the title-bar cancel button, the gift receiver row and the
 * service phone row. As a status listener it resumes the share helper when the app comes back to
 * the foreground.
 */
public class OrderDetailActivity extends RetrofitBaseActivity implements View.OnClickListener, BaseActivity.StatusListener {

    /**
     * A dialog of its own, separate from the base class's getLoadingDialog() that covers order
     * loading. Order actions, the cancellation query and payment results show and close this one.
     */
    private LoadingDialog loadingDialog = new LoadingDialog(this, R.string.action_doing_tip, 300L, 500L);

    /**
     * Shared share helper. It is handed to every OrderActions instance, gets every activity result
     * first, and is resumed from onStatusChanged.
     */
    private ShareHelper shareHelper = ShareHelper.getInstance();

    private TextView orderNumberView;

    private TextView createTimeView;

    private TextView statusView;


    private TextView shipNameView;

    private TextView shipAddressView;

    private TextView couponView;

    private TextView carriageView;

    private TextView totalMoneyView;

    /**
     * Read once in onCreate and reused for every reload, the cancellation query and the cancel
     * request.
     */
    private String orderNo;

    private TextView shipBillNumberView;

    private ListView shipBillListView;

    private TextView shipCompanyView;

    private ListView productListView;

    private OrderItemAdapter orderItemAdapter;

    private TextView serviceTelView;

    private TextView cancelOrderButton;

    /** Whether the cancel button shows; kept for when the title bar's panels are filled later. */
    private boolean cancelVisible;

    /**
     * Copied from the last shown order by updateCancelButton; cancelOrder branches on it.
     */
    private int orderState;

    private RelativeLayout receiverInfoLayout;
    /**
     * Set only when gift receiver info arrived. If it is non-null, a successful payment is treated
     * as a gift, and the value is passed to ShopReceiveActivity.
     */
    private ShopReceiveInfo receiveInfo;

    /**
     * footView and handleButton point at whichever footer bindFootState picked for the current
     * state, so they change on reloads.
     */
    private View footView;
    private TextView handleButton;
    private TextView payTimeCountingView;
    private TextView receiverCountView;
    private Handler handler = new Handler();

    /**
     * The countdown tick that is currently scheduled, kept so that a later reload or a change of
     * state can remove it from the handler.
     */
    private Runnable countingRunnable;
    /**
     * Taken from each order answer and advanced by one on each tick, so the countdown counts from
     * the server's time and not from the device clock.
     */
    private long serverTimestamp;

    private ExpressTrackAdapter expressTrackAdapter;

    /**
     * Launches by order number alone: order_type 1 makes readOrderNo read the "orderId" string
     * extra.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("order_type", 1);
        context.startActivity(intent);
    }

    /**
     * Builds an intent that carries the parcelable compact order, with order_type 0. It returns
     * the intent rather than starting it, so the caller chooses how to launch it.
     */
    public static Intent createIntent(Context context, OrderCompact orderCompact) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order", orderCompact);
        intent.putExtra("order_type", 0);
        return intent;
    }

    /**
     * Views are bound before loadOrder, because showOrder writes into them as soon as the answer
     * arrives. The loading message is set before loadOrder shows the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        getTitleBar().setTitle(R.string.page_title_order_detail);

        bindViews();
        setLoadingMessage(R.string.dialog_note_loading_orders);
        orderNo = readOrderNo();
        loadOrder(orderNo);
    }

    /**
     * Looks up every view that showOrder fills. Only the receiver row gets its click listener
     * here; the service phone row is wired later, once a phone number is known.
     */
    private void bindViews() {
        orderNumberView = (TextView) findViewById(R.id.tv_order_number);
        createTimeView = (TextView) findViewById(R.id.tv_order_create_at);
        statusView = (TextView) findViewById(R.id.tv_order_status);

        shipNameView = (TextView) findViewById(R.id.tv_ship_name);
        shipAddressView = (TextView) findViewById(R.id.tv_ship_address);

        couponView = (TextView) findViewById(R.id.shop_coupon);
        carriageView = (TextView) findViewById(R.id.shop_carriage);
        totalMoneyView = (TextView) findViewById(R.id.shop_total_money);

        serviceTelView = (TextView) findViewById(R.id.service_tel);

        shipBillNumberView = (TextView) findViewById(R.id.ship_bill_number);
        shipCompanyView = (TextView) findViewById(R.id.ship_company);
        productListView = (ListView) findViewById(R.id.lv_shop_products);
        shipBillListView = (ListView) findViewById(R.id.ship_bill_info);

        receiverInfoLayout = (RelativeLayout) findViewById(R.id.rl_gift_receiver_info);
        receiverInfoLayout.setOnClickListener(this);
        receiverCountView = (TextView) findViewById(R.id.tv_receiver_count_info);

    }

    /**
     * Builds the cancel button in code and puts it first in the right panel. Its id is the one
     * onClick switches on, and it starts out shown or hidden from cancelVisible, so it is right
     * whether the order answer came before or after this call.
     */
    @Override
    public void fillRightPanel(LinearLayout rightWrapper) {
        cancelOrderButton = new TextView(this);

        cancelOrderButton.setId(R.id.ya_right_title_text_id);
        cancelOrderButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cancelOrderButton.setMinimumWidth(DensityUtil.dp2px(50));
        cancelOrderButton.setGravity(Gravity.CENTER);
        cancelOrderButton.setText(R.string.cancel_order);
        int padding = DensityUtil.dp2px(5);
        cancelOrderButton.setPadding(padding, DensityUtil.dp2px(7), padding, padding);

        cancelOrderButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelOrderButton.setTextColor(getResources().getColor(R.color.white));
        cancelOrderButton.setEllipsize(TextUtils.TruncateAt.END);
        cancelOrderButton.setSingleLine(true);

        cancelOrderButton.setOnClickListener(this);

        rightWrapper.addView(cancelOrderButton, 0);
        cancelOrderButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the base loading dialog and requests the order with false. Every success path
     * dismisses that dialog; the failure path only dismisses it when the flag is true.
     */
    private void loadOrder(String orderNo) {
        getLoadingDialog().show();
        requestOrder(orderNo, false);
    }

    /**
     * An intent with no order_type defaults to 0 and takes the parcelable path; if that extra is
     * missing the result is "". Example: start(ctx, "A1") sets type 1, so this returns "A1".
     */
    private String readOrderNo() {
        String orderNo;
        int type = getIntent().getIntExtra("order_type", 0);
        if (type == 0) {
            OrderCompact order = getIntent().getParcelableExtra("order");
            orderNo = order != null ? order.getOrderNo() : "";
        } else {
            orderNo = getIntent().getStringExtra("orderId");
        }
        return orderNo;
    }

    /**
     * Fetches the order and, when needed, the receiver info in a chain, so showOrder runs once
     * with both answers. Each success path dismisses the base loading dialog after showing the
     * order.
     */
    private void requestOrder(final String orderNo, final boolean dialogCancelIfError) {
        createService(OrdersRequest.class).requestOrder(orderNo, new ApiCallback<ApiObject<Order>>(this) {
            @Override
            public void onSuccess(ApiObject<Order> apiObject, Response response) {
                final Order order = apiObject.getData();
                int type = order.getOrder().getType();
                // Orders of any type other than NORMAL make a second request for receiver info
                // with the same order number. If that request fails, the order is still shown with
                // null info, so the gift parts stay unfilled.
                if (type != OrderInfo.NORMAL) {
                    //获取收礼人信息
                    createService(OrdersRequest.class).requestGiftReceiveInfo(orderNo, new ApiCallback<ApiObject<ShopReceiveInfo>>(OrderDetailActivity.this) {
                        @Override
                        public void onSuccess(ApiObject<ShopReceiveInfo> apiObject, Response response) {
                            ShopReceiveInfo shopReceiveInfo = apiObject.getData();
                            showOrder(order, shopReceiveInfo);
                            getLoadingDialog().dismiss();
                        }

                        @Override
                        public void onFailure(RetrofitError retrofitError) {
                            Logger.log(retrofitError.getMessage());
                            showOrder(order, null);
                            getLoadingDialog().dismiss();
                        }
                    });
                } else {
                    showOrder(order, null);
                    getLoadingDialog().dismiss();
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                Logger.log(retrofitError.getMessage());
                Toast.makeText(OrderDetailActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();
                // confirmCancel reloads with true, so a failed reload still closes the dialog it
                // opened; the first load passes false.
                if (dialogCancelIfError) {
                    getLoadingDialog().dismiss();
                }
            }
        });
    }

    /**
     * Called again on every reload, so it overwrites each view and reuses the list adapters
     * instead of creating new ones.
     */
    private void showOrder(Order order, ShopReceiveInfo shopReceiveInfo) {
        OrderInfo orderInfo = order.getOrder();

        Merchant merchant = orderInfo.getMerchant();
        // Refreshing this on every show resets the base that the countdown ticks from.
        serverTimestamp = order.getServerTimestamp();

        if (merchant != null) {
            serviceTelView.setText(merchant.getPhone());
            serviceTelView.setTag(merchant);
            // The phone row only becomes clickable when a number is present; the merchant kept in
            // the tag lets callService read its service hours.
            if (!TextUtils.isEmpty(merchant.getPhone())) {
                findViewById(R.id.service_tel_wrapper).setOnClickListener(this);
            }
        }

        updateCancelButton(orderInfo);

        orderNumberView.setText(getString(R.string.order_number, orderInfo.getOrderNo()));
        createTimeView.setText(getString(R.string.create_time, DateUtil.formatDate(orderInfo.getCreatedAt(), true)));
        statusView.setText(getString(R.string.order_status, orderInfo.getStateCn()));

        // Absent names, phones and address parts count as blank, so a gift order without an
        // address falls back to the "edited by receiver" text.
        String shipName = (orderInfo.getShipName() == null ? "" : orderInfo.getShipName()) + " "
                + (orderInfo.getShipPhone() == null ? "" : orderInfo.getShipPhone());
        shipNameView.setText(getString(R.string.ship_receiver, TextUtils.isEmpty(shipName.trim())
                ? getString(R.string.edit_by_gift_receiver) : shipName));

        // District and street are joined with no separator. For example, district "A" with a null
        // street gives "A", and both null gives "" and so the fallback text.
        String shipAddress = (orderInfo.getShipDistrict() == null ? "" : orderInfo.getShipDistrict())
                + (orderInfo.getShipStreet() == null ? "" : orderInfo.getShipStreet());
        shipAddressView.setText(getString(R.string.ship_address, TextUtils.isEmpty(shipAddress) ? getString(R.string.edit_by_gift_receiver) : shipAddress));


        // Only the first coupon's reduction is shown, with a minus sign in front; a null or empty
        // coupon list shows the placeholder text instead.
        if (orderInfo.getCoupons() == null || orderInfo.getCoupons().size() == 0) {
            couponView.setText("无");
        } else {
            couponView.setText("-" + orderInfo.getCoupons().get(0).getTotalReduced());
        }
        carriageView.setText(orderInfo.getPostage());
        totalMoneyView.setText(getString(R.string.yuan_format, orderInfo.getAmount()));

        bindReceiverInfo(orderInfo, shopReceiveInfo);

        bindFootState(orderInfo, shopReceiveInfo);

        // The first show creates the adapter; later shows only replace its items.
        if (orderItemAdapter == null) {
            orderItemAdapter = new OrderItemAdapter(orderInfo.getOrderItems());
            productListView.setAdapter(orderItemAdapter);
        } else {
            orderItemAdapter.setItems(orderInfo.getOrderItems());
        }

        // When there is no express info, both labels show the placeholder. The track list is left
        // with whatever adapter it already has.
        if (orderInfo.getExpress() != null) {
            shipBillNumberView.setText(getString(R.string.ship_bill_num, orderInfo.getExpress().getExpressNo()));
            shipCompanyView.setText(getString(R.string.ship_company, orderInfo.getExpress().getTitle()));
            if (expressTrackAdapter == null) {
                expressTrackAdapter = new ExpressTrackAdapter(orderInfo.getExpress().getTrack());
                shipBillListView.setAdapter(expressTrackAdapter);
            } else {
                expressTrackAdapter.setItems(orderInfo.getExpress().getTrack());
            }
        } else {
            shipBillNumberView.setText(getString(R.string.ship_bill_num, "无"));
            shipCompanyView.setText(getString(R.string.ship_company, "无"));
        }

        showRefundStatus(order.getRefund());
    }

    /**
     * State 1 gets the counting footer and a countdown; every other state gets the plain footer,
     * and any earlier countdown is stopped. A new OrderActions is built on each call.
     */
    private void bindFootState(final OrderInfo orderInfo, final ShopReceiveInfo shopReceiveInfo) {
        final OrderActions orderActions = new OrderActions(this, shareHelper);
        if (orderInfo.getState() == 1) {
            footView = findViewById(R.id.counting_foot_wrapper);
            findViewById(R.id.foot_wrapper).setVisibility(View.GONE);
            payTimeCountingView = (TextView) findViewById(R.id.pay_time_counting_view);
            handleButton = (TextView) findViewById(R.id.tv_counting_handle_button);
            footView.setVisibility(View.VISIBLE);

            //计时
            // A reload with the order still in state 1 stops the earlier countdown first, so one
            // loop alone ticks serverTimestamp.
            handler.removeCallbacks(countingRunnable);
            countingRunnable = new Runnable() {
                @Override
                public void run() {
                    // The remaining time is computed before the increment. Example: expiredAt 1000
                    // and serverTimestamp 940 show 60 on the first tick and 59 a second later.
                    long restSeconds = orderInfo.getExpiredAt() - serverTimestamp;

                    serverTimestamp++;

                    // While time remains, the tick rebinds the actions and posts itself again
                    // after 1000 ms. At zero or below it marks the order closed, hides both
                    // footers and the cancel button, and stops posting, which ends the loop.
                    if (restSeconds > 0) {
                        String dateStr = DateUtil.formatCountdown(restSeconds, true);
                        payTimeCountingView.setText(dateStr);
                        handleButton.setEnabled(true);
                        handleButton.setBackgroundResource(R.drawable.red_corner_half_bg);
                        bindOrderActions(orderActions, orderInfo, shopReceiveInfo);
                        handler.postDelayed(this, 1000);
                    } else {
                        statusView.setText(getString(R.string.order_status, "已关闭"));
                        findViewById(R.id.counting_foot_wrapper).setVisibility(View.GONE);
                        findViewById(R.id.fl_foot_wrapper).setVisibility(View.GONE);
                        cancelVisible = false;
                        if (cancelOrderButton != null) {
                            cancelOrderButton.setVisibility(View.GONE);
                        }
                    }
                }
            };

            // post runs the first tick at once, so the countdown text appears without a one-second
            // gap.
            handler.post(countingRunnable);
        } else {
            // Leaving state 1 on a reload stops a countdown left over from an earlier show, so it
            // cannot hide this footer later.
            handler.removeCallbacks(countingRunnable);
            footView = findViewById(R.id.foot_wrapper);
            findViewById(R.id.counting_foot_wrapper).setVisibility(View.GONE);
            handleButton = (TextView) findViewById(R.id.tv_handle_button);
            bindOrderActions(orderActions, orderInfo, shopReceiveInfo);
        }
    }

    /**
     * Hands the current handleButton, the foot wrapper and the launch order_type to OrderActions.
     * The listener shows the action dialog only when asked to, reloads the order on success, and
     * on failure only closes the dialog.
     */
    private void bindOrderActions(OrderActions orderActions, OrderInfo orderInfo, ShopReceiveInfo shopReceiveInfo) {
        orderActions.bind(handleButton, orderInfo, shopReceiveInfo, findViewById(R.id.fl_foot_wrapper),
                getIntent().getIntExtra("order_type", 0), new OrderActions.OrderActionListener() {
                    @Override
                    public void onActionStart(boolean showLoading) {
                        if (showLoading) {
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onActionSuccess() {
                        // The reload shows the base loading dialog while this action dialog
                        // closes, so the page refreshes after any successful action.
                        loadOrder(orderNo);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onActionFailed(String msg) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Cancel is offered only for NORMAL orders in state 1 or 2. The state is also stored for
     * cancelOrder, which asks the server for a confirmation text only in state 2.
     */
    private void updateCancelButton(OrderInfo orderInfo) {
        orderState = orderInfo.getState();
        cancelVisible = orderInfo.getType() == OrderInfo.NORMAL
                && (orderInfo.getState() == 2 || orderInfo.getState() == 1);
        // The answer may come before the title bar's panels are filled; fillRightPanel reads the flag.
        if (cancelOrderButton != null) {
            cancelOrderButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Picks one of three displays. With no refund, both blocks are hidden. Status 0 shows only the
     * tips block, with the status text and comment. Any other status shows only the detail block,
     * with amount, channel and time.
     */
    private void showRefundStatus(Refund refund) {
        View refundTipsWrapper = findViewById(R.id.rl_refund_status_info);
        View refundWrapper = findViewById(R.id.order_refund_wrapper);
        if (refund == null) {
            refundTipsWrapper.setVisibility(View.GONE);
            refundWrapper.setVisibility(View.GONE);
        } else if (refund.getStatus() == 0) {
            refundTipsWrapper.setVisibility(View.VISIBLE);
            refundWrapper.setVisibility(View.GONE);

            TextView refundStatusCnTv = (TextView) findViewById(R.id.tv_refund_status_cn);
            TextView refundStatusInfoTv = (TextView) findViewById(R.id.tv_refund_status_info);

            refundStatusCnTv.setText(getString(R.string.shop_refund_status, refund.getStatusCn()));
            refundStatusInfoTv.setText(refund.getComment());
        } else {
            refundTipsWrapper.setVisibility(View.GONE);
            refundWrapper.setVisibility(View.VISIBLE);


            TextView refundStatusTv = (TextView) findViewById(R.id.tv_refund_status);
            TextView refundMoneyTv = (TextView) findViewById(R.id.tv_refund_money);

            TextView refundWayTv = (TextView) findViewById(R.id.tv_refund_way);
            TextView refundTimeTv = (TextView) findViewById(R.id.tv_refund_time);

            refundStatusTv.setText(getString(R.string.shop_refund_status, refund.getStatusCn()));
            refundMoneyTv.setText(getString(R.string.shop_refund_money, getString(R.string.yuan_format, refund.getAmount())));
            refundWayTv.setText(getString(R.string.shop_refund_way, refund.getChannelCn()));
            refundTimeTv.setText(getString(R.string.shop_refund_time, DateUtil.formatDate(refund.getCreatedAt(), true)));
        }
    }

    /**
     * Does nothing without receiver info. In states 1 and 5 the receiver row is left as it is;
     * otherwise the row is shown with a count of receivers, or the no-receiver text when the list
     * is null or empty.
     */
    private void bindReceiverInfo(OrderInfo orderInfo, ShopReceiveInfo shopReceiveInfo) {
        if (shopReceiveInfo != null) {
            if (orderInfo.getState() == 1 || orderInfo.getState() == 5) {
                //do noting
            } else {
                receiverInfoLayout.setVisibility(View.VISIBLE);
                if (shopReceiveInfo.getReceivers() == null || shopReceiveInfo.getReceivers().size() == 0) {
                    receiverCountView.setText(getString(R.string.no_gift_receiver));
                } else {
                    receiverCountView.setText(getString(R.string.shop_receive_count_info, shopReceiveInfo.getReceivers().size()));
                }
                // Registering the status listener lets onStatusChanged resume shareHelper once the
                // app is back in the foreground.
                setStatusListener(this);
            }

            // Attaches the order items to the info and keeps it in receiveInfo even in states 1
            // and 5, so ShopReceiveActivity and the payment result see the order as a gift.
            shopReceiveInfo.setOrderItemInfo(orderInfo.getOrderItems());

            receiveInfo = shopReceiveInfo;
        }


    }

    /**
     * The cancel button and the receiver row are guarded against fast repeated clicks; the phone
     * row is not.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ya_right_title_text_id:
                if (!ClickGuard.isFastClick()) {
                    cancelOrder();
                }
                break;
            case R.id.rl_gift_receiver_info:
                if (!ClickGuard.isFastClick()) {
                    Intent intent = new Intent(this, ShopReceiveActivity.class);
                    // Passes whatever receiveInfo holds at the moment of the click.
                    intent.putExtra("order_item_info_param", receiveInfo);
                    startActivity(intent);
                }
                break;
            case R.id.service_tel_wrapper:
                callService();
                break;
        }
    }

    /**
     * In state 2 the confirmation text comes from the server, and if that request fails only a
     * toast is shown, with no dialog. Every other state uses the local alert text at once.
     */
    private void cancelOrder() {
        if (orderState == 2) {
            loadingDialog.show();
            createService(OrdersRequest.class).requestCancellation(orderNo, new ApiCallback<ApiObject<Cancellation>>(this) {
                @Override
                public void onFailure(RetrofitError retrofitError) {
                    Logger.log(retrofitError.getMessage());
                    ToastUtil.show(OrderDetailActivity.this, R.string.operate_failed);
                    loadingDialog.cancel();
                }

                @Override
                public void onSuccess(ApiObject<Cancellation> apiObject, Response response) {
                    loadingDialog.cancel();
                    showCancelDialog(apiObject.getData().getConfirmation());
                }
            });
        } else {
            showCancelDialog(getString(R.string.cancel_order_alert_tip));
        }
    }

    private void showCancelDialog(String message) {
        new ConfirmDialog(this, message, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                confirmCancel(dialog);
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * With no cached user, this opens login and leaves the confirm dialog open. On success the
     * dialog is closed, the order is reloaded with true, and result 257 is set with the launching
     * intent. On failure the dialog stays open with a toast.
     */
    private void confirmCancel(final ConfirmDialog dialog) {
        if (readCache("USER_STORE_KEY", User.class) == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            getLoadingDialog().show();
            createService(OrdersRequest.class).requestCancelOrder(orderNo, new ApiCallback<ApiObject<Message>>(this) {
                @Override
                public void onFailure(RetrofitError retrofitError) {
                    getLoadingDialog().dismiss();
                    Logger.log(retrofitError.getMessage());
                    ToastUtil.show(OrderDetailActivity.this, "取消失败");
                }

                @Override
                public void onSuccess(ApiObject<Message> apiObject, Response response) {
                    dialog.dismiss();
                    requestOrder(orderNo, true);
                    setResult(257, getIntent());
                }
            });
        }
    }

    /**
     * If the merchant has service hours, the user confirms after seeing them and then dials; with
     * no tag or blank hours, it dials at once.
     */
    private void callService() {
        Merchant merchant = (Merchant) serviceTelView.getTag();
        if (merchant != null && !TextUtils.isEmpty(merchant.getServiceHours())) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this,
                    getString(R.string.phone_service_time_format, merchant.getServiceHours()),
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            dialService();
                        }

                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });

            confirmDialog.setPositiveText("拨打");
            confirmDialog.show();

        } else {
            dialService();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call. The
     * number is whatever text the phone view holds, and any exception, such as no dialer app being
     * available, ends in a toast.
     */
    private void dialService() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTelView.getText().toString()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "您的设备不支持拨号功能～", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a return to the foreground resumes the share helper, and only while it exists.
     */
    @Override
    public void onStatusChanged(boolean inForeground) {
        if (inForeground && shareHelper != null) {
            shareHelper.resume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to shareHelper first. Only request code 1000 is handled as a
        // payment result here.
        shareHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            loadingDialog.dismiss();
            if (resultCode == Activity.RESULT_OK) {
                // The pay_result string is first mapped to a code from 0 to 3. An unknown string
                // leaves -1, which matches no case, so no message is shown. The action dialog is
                // closed before this, whatever the result code.
                String result = data.getExtras().getString("pay_result");
                if (result != null) {
                    int action = -1;
                    switch (result) {
                        case "success":
                            action = 0;
                            break;
                        case "fail":
                            action = 1;
                            break;
                        case "cancel":
                            action = 2;
                            break;
                        case "invalid":
                            action = 3;
                            break;
                    }
                    switch (action) {
                        case 0:
                            MessageUtils.show(this, "支付成功");
                            Intent intent = new Intent(this, SettlementSuccessActivity.class);
                            // A gift order also passes the first product item as the present; an
                            // order that is not a gift passes only the false flag.
                            intent.putExtra("gift_for_present", receiveInfo != null);
                            if (receiveInfo != null) {
                                intent.putExtra("present_info", orderItemAdapter.getItemAt(0));
                            }
                            startActivity(intent);
                            // The detail page closes after a successful payment, so going back
                            // does not return to an unpaid order.
                            finish();
                            break;

                        case 1:
                            MessageUtils.show(this, "支付失败");
                            break;
                        case 2:
                            MessageUtils.show(this, "支付取消");
                            break;
                        case 3:
                            MessageUtils.show(this, "支付失败，您没有安装微信");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Clears every pending callback, including the countdown tick, so that no tick touches the
     * views after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getPageName() {
        return "receiving_details";
    }


    /**
     * Rows are OrderShopItemView instances; a recycled view is cast back and rebound with its
     * position and item.
     */
    class OrderItemAdapter extends BaseListAdapter<OrderItemInfo> {

        public OrderItemAdapter(List<OrderItemInfo> datas) {
            super(datas);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderShopItemView orderShopItemView = convertView == null ? new OrderShopItemView(OrderDetailActivity.this) : (OrderShopItemView) convertView;
            orderShopItemView.bindItem(position, getItems().get(position));
            return orderShopItemView;
        }
    }

    /**
     * Gives the first and last track entries their own row views, so each end of the track can be
     * drawn differently.
     */
    class ExpressTrackAdapter extends BaseListAdapter<ExpressTrack> {

        public ExpressTrackAdapter(List<ExpressTrack> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpressTrackItemView itemView;

            // A new view is built for the type of its position. Because ListView only recycles
            // views of the same type, the cast convertView already matches that type.
            if (convertView == null) {
                int type = getItemViewType(position);
                if (type == 0) {
                    itemView = new ExpressTrackItemView(OrderDetailActivity.this, 0);
                } else if (type == 1) {
                    itemView = new ExpressTrackItemView(OrderDetailActivity.this, 1);
                } else {
                    itemView = new ExpressTrackItemView(OrderDetailActivity.this, 2);
                }
            } else {
                itemView = (ExpressTrackItemView) convertView;
            }

            itemView.setContent(getItems().get(position));
            return itemView;
        }

        /**
         * Must equal the number of distinct values getItemViewType returns, or ListView recycling
         * breaks.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (position == getItems().size() - 1) {
                return 2;
            } else return 1;
        }
    }
}
