/*
 * Shows share, comments and favorites buttons in a web view's title bar and turns their taps into
 * app broadcasts. A one-shot ShowReceiver learns the product id, the favourite state and which web
 * view to watch; the view then polls that web view's URL every 300 ms while it is shown, hiding
 * itself once the URL no longer contains the product id. FavouriteReceiver keeps the favorites
 * icon in step with later broadcasts. Both receivers are registered on the context when the view
 * is built and unregistered when it is detached, unless ShowReceiver has already removed itself.
 */
package com.ixtatro.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.kernel.R;

public class WebViewTitleRightViews extends LinearLayout implements View.OnClickListener {

    /**
     * Null until ShowReceiver sets it; while null the poll neither changes visibility nor
     * schedules itself again.
     */
    private WebView webView;

    private ImageView favoritesButton;

    /**
     * Null until a show broadcast supplies it, and it stays null if that broadcast has no
     * "productId" extra.
     */
    private String productId;

    private ShowReceiver showReceiver;

    private FavouriteReceiver favouriteReceiver;

    // Polls the web view's URL and shows this view only while the product page is open
    private Handler urlPollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (WebViewTitleRightViews.this.webView != null
                        && !TextUtils.isEmpty(WebViewTitleRightViews
                        .this.webView.getUrl())) {
                    // productId is set by ShowReceiver, from the "productId" extra; without it
                    // no page is the product's.
                    if (productId != null && WebViewTitleRightViews.this.webView.getUrl().contains(productId)) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            }
            // The poll goes on only while this view is shown and a web view is attached and has a
            // non-empty URL. Otherwise polling stops until the visibility changes again.
            if (isShown() && WebViewTitleRightViews.this.webView != null
                    && !TextUtils.isEmpty(WebViewTitleRightViews
                    .this.webView.getUrl())) {
                // Re-checks every 300 ms. The loop is ended by removeMessages(0) when this view
                // stops being visible or is detached.
                sendEmptyMessageDelayed(0, 300);
            }
        }
    };

    public WebViewTitleRightViews(Context context) {
        super(context);

        setupViews();
    }

    public WebViewTitleRightViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public WebViewTitleRightViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    /**
     * Called by every constructor: inflates the buttons into this layout, routes their clicks to
     * onClick and registers both receivers.
     */
    private void setupViews() {
        View rightViewContent = inflate(getContext(), R.layout
                .com_taobao_web_view_title_right_views, this);
        rightViewContent.findViewById(R.id.share).setOnClickListener(this);
        rightViewContent.findViewById(R.id.comments).setOnClickListener(this);
        favoritesButton = ((ImageView) rightViewContent.findViewById(R.id.favorites));
        favoritesButton.setOnClickListener(this);

        IntentFilter showReceiverFilter = new IntentFilter();
        showReceiverFilter.addAction("com.cytavel.ALIWEB_TITLE_RIGHT_VIEW_SHOW");
        showReceiver = new ShowReceiver();
        registerInApp(showReceiver, showReceiverFilter);
        showReceiverFilter.addAction("com.cytavel.ALIWEB_TITLE_RIGHT_FAVOURT_CLICK");
        favouriteReceiver = new FavouriteReceiver();
        registerInApp(favouriteReceiver, showReceiverFilter);
    }

    /**
     * Registers a receiver that only this app's broadcasts reach; before Android 13 through the
     * signature permission the manifest declares.
     */
    private void registerInApp(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter,
                    "com.evsato.android.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view is done with: the poll stops and the receivers still registered go.
        urlPollHandler.removeMessages(0);
        // Null checks are needed because ShowReceiver unregisters itself after its first
        // broadcast, and unregistering a receiver a second time throws IllegalArgumentException.
        if (showReceiver != null) {
            getContext().unregisterReceiver(showReceiver);
            showReceiver = null;
        }
        if (favouriteReceiver != null) {
            getContext().unregisterReceiver(favouriteReceiver);
            favouriteReceiver = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.com_taobao_web_view_title_right_views, null);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes, so hiding the whole title bar stops
        // the poll too; becoming visible starts it again at once.
        if (visibility != View.VISIBLE) {
            urlPollHandler.removeMessages(0);
            Log.e("", "jordan remove handle");
        } else {
            Log.e("", "jordan send handle");
            urlPollHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onClick(final View v) {
        // All three buttons share one action and are told apart by the "directive" extra.
        Intent toolsBarClickAction = new Intent("com.cytavel.AL_TOOLS_BAR_CLICK");

        int viewId = v.getId();
        if (viewId == R.id.share) {
            toolsBarClickAction.putExtra("directive", "share");
        } else if (viewId == R.id.comments) {
            toolsBarClickAction.putExtra("directive", "comments");
        } else if (viewId == R.id.favorites) {
            toolsBarClickAction.putExtra("directive", "favorites");
        } else {
            // Clicks from any other view send nothing.
            return;
        }
        getContext().sendBroadcast(toolsBarClickAction);
    }

    class ShowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                // A missing or false flag hides the view without touching productId or webView.
                if (intent.getBooleanExtra("ali_web_title_right_view_show", false)) {

                    productId = intent.getStringExtra("productId");

                    boolean isLiked = intent.getBooleanExtra("isLiked", false);
                    if (isLiked) {
                        favoritesButton.setImageResource(R.drawable.baichuan_btn_favorites_selected);
                    } else {
                        favoritesButton.setImageResource(R.drawable.baichuan_btn_favorites);
                    }
                    setVisibility(View.VISIBLE);
                    // Requires the grandparent's child at index 1 to be a WebView; any other view
                    // there throws ClassCastException.
                    webView =
                            (WebView) ((ViewGroup) WebViewTitleRightViews.this.getParent()
                                    .getParent()).getChildAt(1);
                } else {
                    setVisibility(View.GONE);
                }
            }

            // Runs whether the intent showed, hid or was null, so only the first broadcast ever
            // reaches this receiver.
            context.unregisterReceiver(this);
            // Cleared so onDetachedFromWindow does not try to unregister it again.
            showReceiver = null;
        }
    }

    class FavouriteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // A missing "isLiked" extra counts as false and shows the unselected icon.
            boolean isLiked = intent.getBooleanExtra("isLiked", false);
            if (isLiked) {
                favoritesButton.setImageResource(R.drawable.baichuan_btn_favorites_selected);
            } else {
                favoritesButton.setImageResource(R.drawable.baichuan_btn_favorites);
            }
        }
    }

}
