package com.cytavel.gifttalk.util;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.activity.shop.CheckoutCounterActivity;
import com.cytavel.gifttalk.bean.shop.OrderCompact;
import com.cytavel.gifttalk.bean.shop.ShopReceiveInfo;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.cytavel.gifttalk.network.shop.OrdersRequest;
import com.cytavel.gifttalk.view.ConfirmDialog;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The action button of an order: pay an unpaid order (state 1) at the checkout counter, which hands
 * the payment's answer back to the screen (request code 1000), confirm
 * receipt of a shipped one (state 3); other states have no action.
 */
public class OrderActions {

    /** Order states. */
    public static final int STATE_UNPAID = 1;
    /**
     * States other than these two get no button.
     */
    public static final int STATE_SHIPPED = 3;

    /**
     * Told when an action starts and how it ended. The list screen uses the first names, the
     * detail screen the second; each first name defaults to its alias.
     */
    public interface OrderActionListener {
        /**
         * Each first name forwards to its alias, and the alias does nothing; a listener that
         * overrides the first name no longer reaches the alias unless it calls it itself.
         */
        default void onStateChanged(boolean started) {
            onActionStart(started);
        }

        default void onSuccess() {
            onActionSuccess();
        }

        default void onError(String msg) {
            onActionFailed(msg);
        }

        default void onActionStart(boolean showLoading) {
        }

        default void onActionSuccess() {
        }

        default void onActionFailed(String msg) {
        }
    }

    private final BaseActivity activity;
    private final ShareHelper shareHelper;
    private OrderCompact order;
    private OrderActionListener listener;

    public OrderActions(BaseActivity activity, ShareHelper shareHelper) {
        this.activity = activity;
        this.shareHelper = shareHelper;
    }

    public void setOrder(OrderCompact order) {
        this.order = order;
    }

    public void setActionListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * The detail screen's footer: shown with the button when the order has an action.
     */
    public void bind(TextView button, OrderCompact order, ShopReceiveInfo receiveInfo, View footer,
                     int orderType, OrderActionListener listener) {
        bindActionButton(button, order, receiveInfo, orderType, listener);
        if (footer != null) {
            // Follows the button set just above, so the footer is hidden whenever the state has no
            // action.
            footer.setVisibility(button.getVisibility());
        }
    }

    /**
     * Sets the button's text and click for the order's state; hides it when there is nothing to do.
     */
    public void bindActionButton(TextView button, OrderCompact order, ShopReceiveInfo receiveInfo,
                                 int orderType, OrderActionListener listener) {
        // Replaces the order and listener the clicks use, so one helper serves one button; binding
        // it again changes what an earlier button acts on.
        setOrder(order);
        setActionListener(listener);
        View.OnClickListener click = getClickListener(order.getState());
        button.setVisibility(click == null ? View.GONE : View.VISIBLE);
        button.setEnabled(click != null);
        // Text is set only for the two states with an action; otherwise the hidden button keeps
        // its old text.
        if (order.getState() == STATE_UNPAID) {
            button.setText("付款");
        } else if (order.getState() == STATE_SHIPPED) {
            button.setText("确认收货");
        }
        button.setOnClickListener(click);
    }

    /**
     * The click for a state, null when the state has no action.
     */
    public View.OnClickListener getClickListener(int state) {
        if (state == STATE_UNPAID) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pay and confirmReceipt read the order field at click time, so they act on
                    // the last order bound.
                    pay();
                }
            };
        }
        if (state == STATE_SHIPPED) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmReceipt();
                }
            };
        }
        return null;
    }

    private void pay() {
        if (listener != null) {
            // The payment's answer comes back to the activity's onActivityResult with
            // REQUEST_CODE_PAYMENT, not to this listener.
            listener.onStateChanged(false);
        }
        // The extra named "orderNo" holds the whole OrderCompact.
        activity.startActivityForResult(new Intent(activity, CheckoutCounterActivity.class).putExtra("orderNo", order),
                AddressService.REQUEST_CODE_PAYMENT);
    }

    private void confirmReceipt() {
        new ConfirmDialog(activity, "确认已经收到货品了吗？", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                // The dialog is closed before the request starts.
                dialog.dismiss();
                requestConfirm();
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void requestConfirm() {
        if (listener != null) {
            // True: a request is now running.
            listener.onStateChanged(true);
        }
        // Kept so the answer goes to the listener of this click, even if another listener is set
        // before it arrives.
        final OrderActionListener actionListener = listener;
        ApiClient.create(activity, true, OrdersRequest.class).requestConfirmOrder(order.getOrderNo(),
                new Callback<ApiObject>() {
                    @Override
                    public void success(ApiObject apiObject, Response response) {
                        if (actionListener != null) {
                            actionListener.onSuccess();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Without a body the listener gets a null message.
                        ApiObject body = (ApiObject) error.getBody();
                        if (actionListener != null) {
                            actionListener.onError(body != null ? body.getMessage() : null);
                        }
                    }
                });
    }
}
