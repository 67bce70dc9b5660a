/*
 * Lists the signed-in user's coupons, with each coupon's HTML rendered in its own WebView row. The
 * paging base class drives loading: reload resets the page and loads, fetchData sends the request
 * with the paging parameters, and onDataLoaded or onLoadFailed update the list, the loading dialog
 * and the empty message. A text button in the title bar opens CreditInviteActivity to redeem a
 * code. A successful result from it reloads the list. Links inside coupons are routed through
 * UrlUtil and Router instead of opening in the WebView.
 */
package com.cytavel.gifttalk.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.PullToRefreshRetrofitBaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.activity.credit.CreditInviteActivity;
import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.CouponsInfo;
import com.evsato.android.module.function.network.bean.User;
import com.cytavel.gifttalk.network.shop.CouponsRequest;
import com.evsato.android.component.util.DensityUtil;
import com.evsato.android.component.util.Logger;
import com.evsato.android.application.router.Router;
import com.cytavel.gifttalk.util.UrlUtil;
import com.cytavel.gifttalk.view.SimpleMessageView;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity for "我的优惠" in shop page.
 */
public class MyCouponsActivity extends PullToRefreshRetrofitBaseActivity<CouponsInfo, ListView>
        implements View.OnClickListener {
    private PullToRefreshListView couponList;
    private CouponAdapter adapter;
    private SimpleMessageView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a cached user, the screen opens login and closes; returning before
        // setContentView leaves couponList, emptyView and adapter unset.
        if (readCache("USER_STORE_KEY", User.class) == null) {
            Router.login(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_my_coupon);
        getTitleBar().setTitle(getString(R.string.my_coupons));

        couponList = (PullToRefreshListView) findViewById(R.id.lv_coupons);
        // Pull gestures are disabled, but this activity stays the refresh and scroll listener used
        // by the base class.
        couponList.setMode(PullToRefreshBase.Mode.DISABLED);
        couponList.setOnRefreshListener(this);
        couponList.setOnScrollListener(this);
        // Five times the default scroll friction makes flings stop sooner.
        couponList.getRefreshableView().setFriction(
                ViewConfiguration.getScrollFriction() * 5.0F);

        emptyView = (SimpleMessageView) findViewById(R.id.container_empty);

        setLoadingMessage(R.string.dialog_note_loading_coupons);
        // The dialog can't be cancelled by the user; onDataLoaded and onLoadFailed dismiss it.
        setLoadingCancelable(false);
        reload();
    }

    @Override
    public void fillRightPanel(LinearLayout container) {
        // The base fillRightPanel is not called; this text button, labelled 兑换, is inserted at
        // index 0, and its id is what onClick matches.
        TextView titleView = new TextView(this);
        titleView.setId(R.id.ya_right_title_text_id);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleView.setMinimumWidth(DensityUtil.dpToPx(50.0F));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("兑换");
        int normalPadding = DensityUtil.dpToPx(5.0F);
        int topPadding = DensityUtil.dpToPx(7.0F);
        titleView.setPadding(normalPadding, topPadding, normalPadding, normalPadding);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        titleView.setOnClickListener(this);
        container.addView(titleView, 0);
    }

    private void reload() {
        // Starts paging over from 0; called on start and after a successful redemption.
        page = 0;
        loadPage(true);
    }

    private void showEmptyMessage(int messageId) {
        emptyView.setMessage(messageId);
        // The message text is always updated, but it shows only while the adapter has no items, so
        // a failed refresh over existing coupons keeps the list visible.
        emptyView.setVisibility(isAdapterEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean isAdapterEmpty() {
        return (adapter == null) || (adapter.getCount() == 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ya_right_title_text_id:
                // Opens redemption with request code 16; onActivityResult reloads only when it
                // returns result code 256.
                startActivityForResult(CreditInviteActivity.createIntent(this, 1), 16);
                break;
        }
    }

    @Override
    public void onDataLoaded(CouponsInfo data, Response response) {
        // The first response creates the adapter. Later responses clear it only when page is 1 and
        // otherwise append.
        if (adapter == null) {
            adapter = new CouponAdapter(data.getObjects());
            couponList.setAdapter(adapter);
        } else {
            if (page == 1) {
                adapter.clear();
            }
            adapter.addAll(data.getObjects());
        }
        getLoadingDialog().dismiss();
        couponList.onRefreshComplete();
        showEmptyMessage(R.string.coupon_empty_text);
    }

    @Override
    public void onLoadFailed(RetrofitError error) {
        getLoadingDialog().dismiss();
        couponList.onRefreshComplete();
        showEmptyMessage(R.string.load_data_failed);
        Logger.debug("requestCoupon----->" + error.getMessage());
    }

    @Override
    public void fetchData() {
        Map<String, String> params = getPagingParams();
        // Adds the status filter 0,1,2 to the base class's paging parameters.
        params.put("status", "0,1,2");
        createService(CouponsRequest.class).requestCoupon(params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // go back from invitation with invitation success
        if (requestCode == 16 && resultCode == 256) {
            reload();
        }
    }

    @Override
    public String getPageName() {
        return "me_my_coupons";
    }

    class CouponAdapter extends BaseListAdapter<Coupon> {
        public CouponAdapter(List<Coupon> objects) {
            super(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WebView webView;
            // Each row keeps its WebView in the view tag, so JavaScript and the clients are set up
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_my_coupon, null);
                webView = (WebView) convertView.findViewById(R.id.web_view);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new CouponWebViewClient());
                webView.setWebChromeClient(new WebChromeClient());
                convertView.setTag(webView);
            } else {
                webView = (WebView) convertView.getTag();
            }
            // Every row gets 8dp of bottom padding; only the first row also gets 8dp at the top.
            convertView.setPadding(0, position == 0 ? DensityUtil.dpToPx(8.0F) : 0,
                    0, DensityUtil.dpToPx(8.0F));

            // A fixed style block is placed before each coupon's HTML to set font sizes and
            // stretch images to full width.
            String data = "<style type=\"text/css\">p { font-size: 14px; } h2 { font-size: 18px; } img { width: 100% }</style>" +
                    getItems().get(position).getHtml();
            if (isNightMode()) {
                // Night styling applies only if the coupon HTML contains a literal <body> tag, and
                // only the first one is changed.
                data = data.replaceFirst("<body>", "<body class=\"night\">");
            }
            // base64, so that "%" and "#" in the page are not read as URL escapes
            webView.loadData(Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                    "text/html; charset=UTF-8", "base64");
            return convertView;
        }

        private class CouponWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps the WebView from navigating; links that
                // UrlUtil.interceptUrl does not handle go to Router.route.
                if (!UrlUtil.interceptUrl(view, url)) {
                    Router.route(MyCouponsActivity.this, url);
                }
                return true;
            }
        }
    }
}
