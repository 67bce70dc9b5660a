/*
 * Shows the signed-in user's shop orders in a pull-to-refresh list that loads page by page through
 * OrdersRequest, with a header row that opens a web order page through the trade SDK's
 * ItemService. Each load response fills the shared orders list, which OrderListAdapter renders.
 * Each row gets a listener that records pendingOrder and shows or dismisses the action dialog;
 * after a successful row action, the list reloads from the first page. A ServerClockHandler,
 * seeded from each response's server timestamp, ticks once a second and is handed to every row.
 * Results from the payment screen (request 1000) and the detail screen (request 17) arrive in
 * onActivityResult, and a detail result refetches one order in place.
 */
package com.cytavel.gifttalk.activity.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.cytavel.gifttalk.BaseActivity;
import com.evsato.android.module.user.activity.LoginActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.SettlementSuccessActivity;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.shop.Order;
import com.cytavel.gifttalk.bean.shop.OrderCompact;
import com.cytavel.gifttalk.bean.shop.OrderInfo;
import com.cytavel.gifttalk.bean.shop.OrderItemInfo;
import com.cytavel.gifttalk.bean.shop.Orders;
import com.evsato.android.module.function.network.bean.User;
import com.cytavel.gifttalk.network.shop.OrdersRequest;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.module.function.storage.FileUtils;
import com.evsato.android.component.util.DensityUtil;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.component.util.Logger;
import com.evsato.android.application.router.Router;
import com.cytavel.gifttalk.util.OrderActions;
import com.cytavel.gifttalk.util.ShareHelper;
import com.evsato.android.component.util.ToastUtil;
import com.cytavel.gifttalk.view.SettingItemView;
import com.cytavel.gifttalk.view.SimpleMessageView;
import com.evsato.android.component.util.MessageUtils;
import com.cytavel.gifttalk.view.order.MyOrderItemView;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyOrdersActivity extends RetrofitBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BaseActivity.StatusListener,
        PullToRefreshBase.OnRefreshListener,
        PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Created on the first successful load, so the list has no adapter until then; later loads
     * only notify it.
     */
    private OrderListAdapter orderAdapter;
    private PullToRefreshListView listView;
    /**
     * Shared by the adapter, loadOrders and refreshOrder; it is cleared only when the first page
     * after a reset arrives.
     */
    private List<OrderCompact> orders = new ArrayList<>();
    /**
     * Set from each response: true only when paging data exists with a non-empty next URL;
     * onLastItemVisible loads another page only while this holds.
     */
    private boolean hasMore;
    private SimpleMessageView emptyView;
    private ShareHelper shareHelper = ShareHelper.getInstance();
    /**
     * A dialog separate from getLoadingDialog(), used for row actions and dismissed when the
     * payment result returns.
     */
    private LoadingDialog loadingDialog = new LoadingDialog(this, R.string.action_doing_tip, 50, 500);
    /**
     * The order whose row last reported a state change; after a successful payment it decides what
     * extras SettlementSuccessActivity receives.
     */
    private OrderCompact pendingOrder;
    /**
     * One clock instance is shared by every row view; its ticks stop in onStop and restart on the
     * next successful load.
     */
    private ServerClockHandler serverClock = new ServerClockHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a cached user the activity hands off to login and finishes before any view or
        // service is set up, so the return must stay.
        User user = readCache("USER_STORE_KEY", User.class);
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_my_orders);
        // Must be set before the header row is clicked, because showPage calls it.
        itemService = AlibabaSDK.getService(ItemService.class);
        initViews();
        setLoadingMessage(R.string.dialog_note_loading_orders);
        setLoadingCancelable(false);
        // The first load shows the global dialog, which was made non-cancelable just above.
        loadOrders(true);
        setStatusListener(this);
    }

    private ItemService itemService;

    private void initViews() {
        getTitleBar().setTitle(getString(R.string.profile_my_order));
        listView = (PullToRefreshListView)findViewById(R.id.my_orders);
        listView.setOnLastItemVisibleListener(this);
        // Only pull-from-start refreshing is enabled; further pages come through onLastItemVisible
        // instead.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        // Five times the default scroll friction shortens flings.
        listView.getRefreshableView().setFriction(ViewConfiguration.getScrollFriction() * 5);
        // 添加淘宝订单item.
        SettingItemView settingItemView = new SettingItemView(this);
        settingItemView.setImageAndText(R.drawable.ic_more_contribution, R.string.profile_my_taobao_order);
        settingItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(null);
            }
        });
        // The item id reaching onItemClick comes from OrderListAdapter.getItemId, so it is the
        // index into orders rather than a list position counting this header.
        listView.getRefreshableView().addHeaderView(settingItemView);
        listView.setOnItemClickListener(this);
        emptyView = (SimpleMessageView) findViewById(R.id.container_empty);


        listView.requestFocus();
    }


    @Override
    public void fillRightPanel(LinearLayout container) {
        super.fillRightPanel(container);
        TextView title = new TextView(this);
        title.setId(R.id.ya_right_title_text_id);
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        title.setMinimumWidth(DensityUtil.dip2px(50));
        title.setGravity(Gravity.CENTER);
        title.setText("常见问题");
        int padding = DensityUtil.dip2px(5);
        title.setPadding(padding, DensityUtil.dip2px(7), padding, padding);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine(true);
        title.setOnClickListener(this);
        // Index 0 places the text before anything the base class added to the panel; its id is the
        // one onClick matches.
        container.addView(title, 0);
    }

    /**
     * Requests the page described by the inherited paging parameters; callers reset page to 0
     * first to start over, and both outcomes dismiss the dialog and end the pull indicator.
     */
    private void loadOrders(boolean showGlobalDialog) {
        if (showGlobalDialog)
            getLoadingDialog().show();
        createService(OrdersRequest.class).requestOrders(getPagingParams(), new RetrofitBaseActivity.ApiCallback(this) {
            public void handleOrders(ApiObject<Orders> res, Response r) {
                // page counts pages already received, so it reaches 1 on the first page after
                // a reset to 0 by onRefresh or onRestart; only then is the old list dropped, and
                // later pages are appended.
                page++;
                Orders orders = res.getData();
                if (page == 1) {
                    MyOrdersActivity.this.orders.clear();
                }
                MyOrdersActivity.this.orders.addAll(orders.getObjects());
                if (orderAdapter == null) {
                    orderAdapter = new OrderListAdapter();
                    listView.setAdapter(orderAdapter);
                } else {
                    orderAdapter.notifyDataSetChanged();
                }
                hasMore = orders.getPaging() != null && !TextUtils.isEmpty(orders.getPaging().getNextUrl());
                // Reseeds the clock with the server's timestamp and restarts its ticks, so rows
                // count from the latest response.
                serverClock.setElapsed(orders.getServerTimestamp());
                listView.onRefreshComplete();
                getLoadingDialog().dismiss();
                // The empty view appears only when no orders are held; the message is set even
                // when it stays hidden.
                showEmptyState(R.string.order_empty_text);
            }

            @Override
            public void success(Object o, Response r) {
                handleOrders((ApiObject<Orders>) o, r);
            }

            @Override
            public void onFailure(RetrofitError e) {
                Logger.error(e.getMessage());
                getLoadingDialog().dismiss();
                listView.onRefreshComplete();
                // On failure the current list is kept, so the failure message shows only when
                // nothing was loaded before.
                showEmptyState(R.string.load_data_failed);
            }
        });
    }

    private void showEmptyState(int emptyMsg) {
        emptyView.setMessage(emptyMsg);
        // Example: with 3 orders held the view is GONE, and with 0 it is VISIBLE.
        emptyView.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public void showPage(View view) {
        Intent intent = new Intent("com.cytavel.ALIWEB_TITLE_RIGHT_VIEW_SHOW");
        intent.putExtra("ali_web_title_right_view_show", false);
        // A sticky broadcast stays available to receivers registered later, so the web screen
        // opened next can still read the flag.
        sendStickyBroadcast(intent);
        itemService.showPage(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {

            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, null, "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4 ");
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops rapid repeat taps so one tap opens at most one detail screen.
        if (ClickGuard.isFastClick()) return;
        OrderCompact order = (OrderCompact) parent.getItemAtPosition(position);
        Intent intent = OrderDetailActivity.createIntent(this, order);
        // The index comes back through the result intent, and onActivityResult reads it with
        // getLongExtra and casts it to int.
        intent.putExtra("position", id);
        intent.putExtra("order_number", order.getOrderNo());
        // Request code 17 is what onActivityResult matches to refetch this order.
        startActivityForResult(intent, 17);
    }

    @Override
    public void onLastItemVisible() {
        if (hasMore) {
            // Page is not reset here, so the next page is appended to the list.
            loadOrders(true);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // No global dialog here, because the pull indicator already shows progress.
        page = 0;
        loadOrders(false);
    }


    @Override
    public void onStatusChanged(boolean inForeground) {
        if (inForeground && shareHelper != null) {
            shareHelper.resume();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ya_right_title_text_id:
                // The help link is read from a file named ShopCommonQuestionURL in the app's
                // internal files directory.
                Router.browser(this, FileUtils.readFile(getFilesDir().getPath(), "ShopCommonQuestionURL"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Every return to this activity reloads from the first page, replacing the list when the
        // response arrives.
        page = 0;
        loadOrders(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper sees every result first, whatever the request code.
        shareHelper.onActivityResult(requestCode, resultCode, data);
        // 微信支付回调监听
        if (requestCode == 1000) {
            loadingDialog.dismiss();
            if (resultCode == RESULT_OK) {
                //判断返回码
                String result = data.getExtras().getString("pay_result");
                String error_msg = data.getExtras().getString("error_msg");
                int code;
                // Maps the result string to a code; for example "cancel" becomes 2 and shows the
                // cancel message, while an unknown string becomes -1 and shows nothing.
                switch (result) {
                    case "success":
                        code = 0;
                        break;
                    case "fail":
                        code = 1;
                        break;
                    case "cancel":
                        code = 2;
                        break;
                    case "invalid":
                        code = 3;
                        break;
                    default:
                        code = -1;
                }
                switch (code) {
                    case 0:
                        MessageUtils.show(this, "支付成功");
                        Intent intent = new Intent(this, SettlementSuccessActivity.class);
                        if (pendingOrder != null) {
                            // For a type 2 order, the first item is tagged with the order number
                            // and passed as present_info, and gift_for_present is set.
                            if (pendingOrder.getType() == 2) {
                                intent.putExtra("gift_for_present", true);
                                OrderItemInfo picture = pendingOrder.getOrderItems().get(0);
                                picture.setOrderNo(pendingOrder.getOrderNo());
                                intent.putExtra("present_info", picture);
                            }
                        }
                        startActivity(intent);
                        // Rebuilds the activity so onCreate loads the list again with the paid
                        // order's new state.
                        recreate();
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
        } else if (requestCode == 17) {
            // The detail screen signals a change with result code 257; a missing position reads as
            // -1, which refreshOrder ignores.
            if (resultCode == 257) {
                int position = (int) data.getLongExtra("position", -1);
                String orderNumber = data.getStringExtra("order_number");
                refreshOrder(position, orderNumber);
            }
        }
    }

    private void refreshOrder(final int position, final String orderNo) {
        // Without a valid index and order number there is nothing to match, so no request is made.
        if (position == -1 || TextUtils.isEmpty(orderNo)) return;
        getLoadingDialog().show();
        createService(OrdersRequest.class).requestOrder(orderNo, new Callback() {
            @Override
            public void success(Object o, Response r) {
                handleOrder((ApiObject<Order>)o, r);
            }

            public void handleOrder(final ApiObject<Order> res, Response r) {
                OrderInfo info = res.getData().getOrder();
                // The reloaded order replaces the entry in the same slot so the row keeps its
                // place in the list; a list reloaded meanwhile (onRestart) may no longer hold it
                // there, and then already shows it fresh or not at all.
                if (position < orders.size() && orderNo.equals(orders.get(position).getOrderNo())) {
                    orders.remove(position);
                    orders.add(position, info);
                    orderAdapter.notifyDataSetChanged();
                }
                // The dialog closes whether or not the row was replaced.
                getLoadingDialog().dismiss();
            }

            @Override
            public void failure(RetrofitError e) {
                getLoadingDialog().dismiss();
                Logger.error(e.getMessage());
                ToastUtil.show(MyOrdersActivity.this, "更新失败,刷新下看看咯~");
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the tick loop; the clock stays frozen until the next successful load calls
        // setElapsed.
        serverClock.removeCallbacksAndMessages(null);
    }

    @Override
    public String getPageName() {
        return "me_my_orders";
    }

    /**
     * Reads the activity's orders list directly, and each item's id is its index in that list.
     */
    class OrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            MyOrderItemView ui;
            if (convertView == null) {
                ui = new MyOrderItemView(MyOrdersActivity.this);
            } else {
                ui = (MyOrderItemView) convertView;
            }
            // Only the first row shows the top margin.
            ui.setHeadMarginVisible(position == 0);
            // The listener captures this row's index, so later callbacks read whatever order sits
            // at that index when they fire.
            ui.bind(position, MyOrdersActivity.this, serverClock, orders.get(position), shareHelper, new OrderActions.OrderActionListener() {
                @Override
                public void onStateChanged(boolean started) {
                    pendingOrder = orders.get(position);
                    // A false state does not dismiss the dialog here; onSuccess and onError do
                    // that.
                    if (started) loadingDialog.show();
                }

                @Override
                public void onSuccess() {
                    loadingDialog.dismiss();
                    // After a successful row action the list is reloaded from the first page.
                    page = 0;
                    loadOrders(true);
                }

                @Override
                public void onError(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        // A toast appears only for a non-empty message, but the dialog is
                        // dismissed either way.
                        Toast.makeText(parent.getContext(),
                                msg, Toast.LENGTH_SHORT).show();
                    }
                    loadingDialog.dismiss();
                }
            });
            return ui;
        }

    }

    /**
     * Keeps a running server time: it starts from the value given to setElapsed and adds 1 every
     * 1000 ms, so setElapsed(1000) reads about 1003 three seconds later.
     */
    public class ServerClockHandler extends Handler {
        private long elapsed;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1024 is the tick; each tick schedules the next, so the loop runs until its
            // messages are removed.
            if (msg.what == 1024) {
                elapsed += 1;
                sendEmptyMessageDelayed(1024, 1000);
            }
        }

        public long getElapsed() {
            return elapsed;
        }

        public void setElapsed(long elapsed) {
            this.elapsed = elapsed;
            // Removing the pending tick before scheduling a new one keeps a single chain, so the
            // value does not rise by 2 per second.
            removeMessages(1024);
            sendEmptyMessageDelayed(1024, 1000);
        }
    }
}
