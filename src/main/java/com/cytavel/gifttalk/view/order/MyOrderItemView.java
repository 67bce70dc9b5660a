/*
 * One row in an order list: status, total amount, an action button and a nested list of the
 * order's items. bind runs each time the row shows an order. It reuses the item adapter and the
 * OrderActions helper across bindings. For unpaid orders it also runs a once-a-second countdown on
 * the shared server clock handler, showing the time left in the pay button. The pending countdown
 * is kept in the view's tag so the next bind can cancel it before starting over.
 */
package com.cytavel.gifttalk.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.activity.shop.MyOrdersActivity;
import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.cytavel.gifttalk.bean.shop.OrderCompact;
import com.cytavel.gifttalk.bean.shop.OrderItemInfo;
import com.cytavel.gifttalk.util.DateUtil;
import com.cytavel.gifttalk.util.OrderActions;
import com.cytavel.gifttalk.util.ShareHelper;
import com.cytavel.gifttalk.view.shop.OrderShopItemView;

import java.util.List;

public class MyOrderItemView extends FrameLayout {

    private TextView statusText;
    private TextView totalText;
    private TextView actionButton;
    private ListView itemList;
    private OrderActions orderActions;
    private View headMargin;

    public MyOrderItemView(Context context) {
        this(context, null);
    }

    public MyOrderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyOrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.listview_item_my_order, this);
        itemList = (ListView) findViewById(R.id.lv_items);
        // With no item click listener, taps on item rows are not handled by this list.
        itemList.setOnItemClickListener(null);
        totalText = (TextView) findViewById(R.id.product_total_money);
        statusText = (TextView) findViewById(R.id.product_status);
        actionButton = (TextView) findViewById(R.id.product_status_button);
        headMargin = findViewById(R.id.view_head_margin);
    }

    /**
     * The old countdown is removed before anything is rebound; otherwise two runnables could keep
     * updating the same button and status text.
     */
    public void bind(int position, final BaseActivity activity, final MyOrdersActivity.ServerClockHandler serverClock, final OrderCompact order, ShareHelper shareHelper, OrderActions.OrderActionListener actionListener) {
        // Stop the countdown left over from the previous binding of this view
        Runnable tagRunnable = (Runnable) getTag();
        serverClock.removeCallbacks(tagRunnable);
        // The adapter is created on the first bind and afterwards only given the new items, so a
        // recycled row keeps a single adapter.
        if (itemList.getAdapter() == null) {
            OrderItemAdapter adapter = new OrderItemAdapter(order.getOrderItems());
            itemList.setAdapter(adapter);
        } else {
            ((OrderItemAdapter) itemList.getAdapter()).setItems(order.getOrderItems());
        }

        totalText.setText(getResources().getString(R.string.total_amount_format, order.getAmount()));
        statusText.setText(order.getStateCn());
        // Created once per view with the activity and shareHelper of the first bind; later binds
        // reuse it and pass only the new order and listener.
        if (null == orderActions) {
            orderActions = new OrderActions(activity, shareHelper);
        }
        if (order.getState() == OrderActions.STATE_UNPAID) {
            orderActions.setActionListener(actionListener);
            orderActions.setOrder(order);
            actionButton.setVisibility(VISIBLE);

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // left is the order's expiry minus the clock's elapsed value. While it is
                    // positive, the button shows the formatted remainder and the runnable re-posts
                    // itself 1000 ms later. Example: expiredAt 600000 and elapsed 599000 give
                    // 1000, so one more tick shows. Once the two are equal, left is 0, and the
                    // else branch sets the closed status, hides the button and stops re-posting.
                    final long left = order.getExpiredAt() - serverClock.getElapsed();
                    if (left > 0) {
                        String leftTime = DateUtil.formatCountdown(left, true);
                        actionButton.setEnabled(true);
                        actionButton.setText("付款 " + leftTime);
                        serverClock.postDelayed(this, 1000);
                    } else {
                        statusText.setText("已关闭");
                        actionButton.setVisibility(GONE);
                        actionButton.setEnabled(false);
                    }
                }
            };
            // The click listener is set once per bind, not per tick; each tick only changes the
            // button's text and enabled state.
            actionButton.setOnClickListener(orderActions.getClickListener(order.getState()));
            // Stored in the tag before it is posted, so the next bind finds it and removes it.
            setTag(runnable);
            serverClock.post(runnable);
        } else {
            // Other states hand the button's setup to OrderActions and post no countdown; any
            // earlier countdown was already removed at the start of bind.
            orderActions.bindActionButton(actionButton, order, null, 0, actionListener);
        }

    }


    public void setHeadMarginVisible(boolean visible) {
        headMargin.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Adapter for the nested item list; each row is an OrderShopItemView, reused through
     * convertView and refilled with bindItem.
     */
    class OrderItemAdapter extends BaseListAdapter<OrderItemInfo> {

        public OrderItemAdapter(List<OrderItemInfo> items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderShopItemView view;
            // convertView is only ever an OrderShopItemView created here, so the cast on reuse
            // holds.
            if (null == convertView) {
                view = new OrderShopItemView(MyOrderItemView.this.getContext());
                convertView = view;
            } else {
                view = (OrderShopItemView) convertView;
            }

            view.bindItem(position, getItemAt(position));
            return convertView;
        }
    }

}
