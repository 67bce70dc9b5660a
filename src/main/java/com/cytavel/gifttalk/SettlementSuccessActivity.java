/*
 * Shows the order-completed screen. For a gift order (gift_for_present) it also shows the order in
 * a message editor, plus a button that shares the gift. The share button hides the keyboard and
 * calls requestShareInfo, which sends the order number and the typed message and caches the
 * returned PresentBean for later taps. The ShareHelper obtained in showShare receives this
 * activity's results, and it is resumed whenever the status listener reports the app in the
 * foreground.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytavel.gifttalk.activity.shop.MyOrdersActivity;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.shop.OrderItemInfo;
import com.cytavel.gifttalk.bean.shop.PresentBean;
import com.cytavel.gifttalk.network.shop.OrdersRequest;
import com.evsato.android.component.util.KeyboardUtil;
import com.evsato.android.component.util.Logger;
import com.cytavel.gifttalk.util.ScrollHelper;
import com.cytavel.gifttalk.util.ShareHelper;
import com.cytavel.gifttalk.view.shop.ShopPresentMessageView;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettlementSuccessActivity extends RetrofitBaseActivity implements OnClickListener, BaseActivity.StatusListener {
    private boolean giftForPresent;
    private OrderItemInfo orderItem;
    private PresentBean presentBean;
    private ShopPresentMessageView presentMessageView;
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_success);
        findViewById(R.id.select_order).setOnClickListener(this);
        getTitleBar().setTitle("结算成功");
        // The left title panel is hidden, so the done text added by fillRightPanel is the title
        // bar's way to leave.
        getTitleBar().getPanelLeft().setVisibility(View.GONE);
        Intent dataIntent = getIntent();
        giftForPresent = dataIntent.getBooleanExtra("gift_for_present", false);
        if (giftForPresent) {
            // This order item feeds the message view and supplies the order number for
            // requestShareInfo.
            orderItem = getIntent().getParcelableExtra("present_info");
            TextView tips = (TextView) findViewById(R.id.tv_success_tip);
            tips.setText(getString(R.string.shop_receive_record_refund_tip));
            tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            findViewById(R.id.foot_wrapper).setVisibility(View.VISIBLE);
            presentMessageView = (ShopPresentMessageView) findViewById(R.id.shop_present_message_view);
            presentMessageView.setVisibility(View.VISIBLE);
            presentMessageView.setContent(orderItem);

            findViewById(R.id.tv_handle_button).setOnClickListener(this);

            ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
            // The keyboard opens at once for the message. The status listener is set only in gift
            // mode, so ShareHelper is resumed only there.
            KeyboardUtil.showKeyboard(presentMessageView);
            ScrollHelper.attach(this, scrollView);
            setStatusListener(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log("onAttachedToWindow");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_handle_button:
                KeyboardUtil.hideKeyboard(presentMessageView);
                requestShareInfo();
                break;
            case R.id.select_order:
                startActivity(new Intent(this, MyOrdersActivity.class));
                getStatsManager(this).trackEvent("purchase_succeed", "check_order", 0);
                break;
            case R.id.right_text:
                finish();
                getStatsManager(this).trackEvent("purchase_succeed", "finish", 0);
                break;
        }
    }

    private void requestShareInfo() {
        // Only the first successful response is kept, and later taps reuse it without sending the
        // message again. A failure leaves presentBean null, so the next tap asks again.
        if (presentBean == null) {
            createService(OrdersRequest.class).requestGiftShareInfo(orderItem.getOrderNo(), presentMessageView.getDescription(), new ApiCallback<ApiObject<PresentBean>>(
                    this) {
                @Override
                public void onSuccess(ApiObject<PresentBean> data, Response response) {
                    presentBean = data.getData();
                    if (presentBean != null) {
                        showShare(presentBean);
                    }
                }

                @Override
                public void onFailure(RetrofitError error) {

                }
            });
        } else {
            showShare(presentBean);
        }
    }

    private void showShare(PresentBean presentBean) {
        shareHelper = ShareHelper.getInstance();
        shareHelper.share(this, presentBean, 0, true, null);
    }

    @Override
    public void fillRightPanel(LinearLayout rightPanel) {
        super.fillRightPanel(rightPanel);
        getLayoutInflater().inflate(R.layout.menu_right_text, rightPanel);
        TextView txtView = (TextView) rightPanel.findViewById(R.id.right_text);
        txtView.setText(R.string.done);
        txtView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only after a share has created the helper.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStatusChanged(boolean inForeground) {
        if (inForeground) {
            if (shareHelper != null) {
                shareHelper.resume();
            }
        }
    }
}
