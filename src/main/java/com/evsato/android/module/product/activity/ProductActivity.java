/*
 * Shows one product's detail page. It reads the item id from the launching Uri, requests that item
 * from the API behind a loading dialog, and on success adds a ProductFragment into the container.
 * On failure it shows a tappable network-error view that retries the load. The loaded item and its
 * liked flag at load time are kept, so that a change in favourite state can be announced on the
 * EventBus when the activity finishes. The title bar's share icon builds a ShareInfo from the
 * loaded item and, after any share other than a clipboard copy, reports the platform to the
 * server. onCreate's order matters: parseUri sets itemId and initViews creates the dialog and
 * error view before loadProduct uses them.
 */
package com.evsato.android.module.product.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.MessageUtils;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.common.EventMessage;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.ItemInfo;
import com.evsato.android.module.function.network.bean.Message;
import com.evsato.android.module.function.network.request.ItemsRequest;
import com.evsato.android.module.function.share.ShareHelper;
import com.evsato.android.module.function.share.base.ShareCallback;
import com.evsato.android.module.function.share.bean.ShareInfo;
import com.evsato.android.module.product.fragment.ProductFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.client.Response;

public class ProductActivity extends TitleBaseActivity implements View.OnClickListener {

    /** Where the product page was opened from, for the favourite events TransparentActivity tracks; null when unknown. */
    public static String trackingSource;

    /**
     * Fragment that shows the product content; it is created by showProductFragment after a
     * successful load.
     */
    private ProductFragment productFragment;

    /**
     * Item id taken from the launching Uri; it is passed as-is to the item request.
     */
    private String itemId;

    /**
     * Created on the first share and kept so onRestart can forward to it; null until then.
     */
    private ShareHelper shareHelper;

    /**
     * Holds the inflated network-error layout; a click on it hides it and runs loadProduct again.
     */
    private FrameLayout errorView;

    /**
     * Item from the last successful load; while it is null, the share icon does nothing and onStop
     * posts no event.
     */
    private ItemInfo item;

    /**
     * Liked flag as it was loaded, compared with item.isLiked() in onStop to detect a change made
     * while the page was open.
     */
    private boolean liked = false;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseUri(getIntent().getData());

        initViews();

        setupTitle();

        setupErrorClick();
        loadProduct();
    }

    /**
     * Handles two Uri shapes. With no authority, the id is the item_id query parameter; with an
     * authority, it is the second path segment, e.g. a path of /item/123 gives segments [item,
     * 123] and itemId 123. Any exception, such as a null Uri or a path with fewer than two
     * segments, prints the trace and calls finish().
     */
    private void parseUri(Uri uri) {
        try {
            String authority = uri.getAuthority();
            if (TextUtils.isEmpty(authority)) {
                itemId = uri.getQueryParameter("item_id");
            } else {
                List<String> segments = uri.getPathSegments();
                itemId = segments.get(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_product);
        // Cancelling the loading dialog finishes the activity instead of leaving an empty page.
        loadingDialog = new LoadingDialog(this , R.string.dialog_note_loading_product ,300L,500L){
            @Override
            public void onCancel(DialogInterface dialog) {
                super.onCancel(dialog);
                ProductActivity.this.finish();
            }
        };
        errorView = (FrameLayout) findViewById(R.id.network_error);
    }


    private void setupTitle() {
        getTitleBar().setTitle("商品详情");
    }


    private void setupErrorClick() {
        errorView.setOnClickListener(this);
    }


    private void showProductFragment(ItemInfo productInfo) {
        productFragment = ProductFragment.newInstance(productInfo);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, productFragment);
        fragmentTransaction.commit();
    }

    /**
     * Shows the loading dialog, then requests the item asynchronously; ItemCallback dismisses the
     * dialog on every outcome.
     */
    private void loadProduct() {
        loadingDialog.showLoading();
        ItemsRequest itemsRequest = ApiClient.create(this, true, ItemsRequest.class);
        itemsRequest.requestItemById(itemId, new ItemCallback(this));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (shareHelper != null) {
            shareHelper.onRestart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading dialog at once whenever the page leaves the foreground.
        loadingDialog.dismissImmediately();
    }

    @Override
    protected void onStop() {
        // Runs only on a real finish after a successful load. If the liked flag differs from its
        // loaded value, it posts EventMessage(12), the same message the footer posts after a
        // favourite change.
        if (isFinishing() && item != null) {
            if (liked != item.isLiked()) {
                EventBus.getDefault().post(new EventMessage(12));
            }
        }
        super.onStop();
    }

    @Override
    public void fillRightPanel(LinearLayout rightPanel) {
        super.fillRightPanel(rightPanel);
        // Inflates the share icon into the title bar's right panel, with this activity handling
        // its clicks.
        View layout = View.inflate(this, R.layout.title_bar_right, rightPanel);
        ImageView shareIcon = (ImageView) layout.findViewById(R.id.title_bar_right_image);
        shareIcon.setImageResource(R.drawable.ic_menu_share);
        shareIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error:
                hideNetworkError();
                loadProduct();
                break;
            case R.id.title_bar_right_image:
                // Sharing is ignored until an item has loaded.
                if (item != null) {
                    share(new ShareInfo(getString(R.string.share_title_format, item.getTitle()),
                            item.getImageUrl(),
                            item.getDescription(), item.getUrl()));
                }
                break;
            default:
                break;
        }
    }

    private void showNetworkError() {
        View error = View.inflate(this, R.layout.network_error_layout, null);
        errorView.removeAllViews();
        errorView.addView(error);
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideNetworkError() {
        errorView.setVisibility(View.GONE);
    }

    private class ItemCallback extends ApiCallback<ApiObject<ItemInfo>> {

        protected ItemCallback(Context context) {
            super(context);
        }

        @Override
        public void onFailure(ApiError exception) {
            Logger.log(exception.getDetail());
            Toast.makeText(self(), R.string.error_product_failed, Toast.LENGTH_SHORT).show();
            showNetworkError();
            loadingDialog.dismissLoading();
        }

        /**
         * A finishing activity also takes the error branch, so no fragment transaction is
         * committed on it.
         */
        @Override
        public void onSuccess(ApiObject<ItemInfo> result, Response response) {
            // A null payload is treated like a network failure.
            if (result.getData() == null || isFinishing()) {
                showNetworkError();
                loadingDialog.dismissLoading();
            } else {
                // Stores the item and its liked flag before showing the fragment, so that sharing
                // and onStop see this load.
                item = result.getData();
                liked = item.isLiked();
                showProductFragment(result.getData());
                hideNetworkError();
                loadingDialog.dismissLoading();
            }
        }
    }

    /**
     * Reuses one ShareHelper. Clipboard copies are not reported; other platforms are sent to the
     * server with underscores removed and in lower case, e.g. WECHAT_MOMENTS becomes
     * wechatmoments.
     */
    private void share(ShareInfo shareInfo) {
        if(shareHelper == null) shareHelper = new ShareHelper();

        shareHelper.share(ProductActivity.this, shareInfo, 0, false, new ShareCallback() {
            @Override
            public void onShared(String platform) {
                if (!"CLIPBOARD".equals(platform)) {
                    ItemsRequest itemsRequest = ApiClient.create(self(), ItemsRequest.class);
                    itemsRequest.notifyItemShared(item.getId(), platform.replaceAll("_", "").toLowerCase(), new ApiCallback<ApiObject<Message>>(self()) {
                        @Override
                        public void onSuccess(ApiObject<Message> result, Response response) {
                            // Shows the server-supplied message when there is one; otherwise shows
                            // the generic share-success toast.
                            Message message = result.getData();
                            if (message != null && !TextUtils.isEmpty(message.getMessage())) {
                                MessageUtils.showMessage(self(), message.getMessage());
                            } else {
                                Toast.makeText(self(), getString(R.string.toast_share_success), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(ApiError exception) {
                            // The share itself has already happened, so a failed report still
                            // shows the success toast and only logs the error.
                            Toast.makeText(self(), getString(R.string.toast_share_success), Toast.LENGTH_SHORT).show();
                            Logger.log(exception.getDetail());
                        }
                    });
                }
            }
        });
    }

}
