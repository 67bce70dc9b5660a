/*
 * Footer bar of the product page, with a favourite button and a buy button driven by the item
 * passed to bindItem. The favourite button opens a FavoriteDialog for signed-in users, where they
 * pick a favourite list; other users are sent to login. Picking a list adds the item to it or
 * removes it on the server. On success, FavoriteTask updates the list, the item's liked flag and
 * the button, then posts an EventBus message. The buy button records an analytics event and routes
 * to the item's purchase Uri.
 */
package com.evsato.android.module.product.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.sdk.agent.AnalyticsTracker;
import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.component.util.ManifestUtils;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.ItemInfo;
import com.evsato.android.module.function.network.request.FavoriteListsRequest;
import com.evsato.android.module.function.view.FavoriteDialog;
import com.mcxiaoke.packer.helper.PackerNg;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import retrofit.client.Response;

public class ProductFooterView extends FrameLayout implements View.OnClickListener {

    private View favouriteButton;
    private TextView favouriteText;
    private TextView marketButton;

    /**
     * Item shown by the footer; while it is null, both buttons do nothing. The favourite flow
     * changes its liked flag in place.
     */
    private ItemInfo item;

    public ProductFooterView(Context context) {
        super(context);
        initViews();
    }

    public ProductFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_footer, this, true);

        favouriteButton = findViewById(R.id.action_favourite);
        favouriteText = (TextView) findViewById(R.id.tv_favourite);
        favouriteButton.setOnClickListener(this);
        marketButton = (TextView) findViewById(R.id.action_market);
        marketButton.setOnClickListener(this);
    }

    /**
     * Sets the favourite button's selected state and label from the item's liked flag and titles
     * the buy button from the item's source. The buy button is shown only when a purchase url is
     * present.
     */
    public void bindItem(ItemInfo item) {
        this.item = item;
        favouriteButton.setSelected(item.isLiked());
        favouriteText.setText(item.isLiked() ?
                R.string.product_action_favourite_already: R.string.product_action_favourite);

        marketButton.setText(item.getSource().getButton_title());
        marketButton.setVisibility(item.getPurchase_url() != null? VISIBLE: GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_favourite:
                // Rapid repeat taps are dropped.
                if(ClickGuard.isFastDoubleClick()) break;

                if(AccountManager.getInstance(getContext()).isLoggedIn()) {
                    if(item == null) break;
                    // The dialog is built once, on the first signed-in tap, for the item bound at
                    // that time; this cast needs the view's context to be an Activity.
                    if(dialog == null) {
                        Activity activity = (Activity) getContext();
                        dialog = FavoriteDialog.newInstance(activity,item.getId(),new FavoriteListCallback());
                    }
                    dialog.showDialog();
                } else {
                    Router.login(getContext());
                }
                break;
            case R.id.action_market:
                if(item == null) break;
                HashMap<String,String> map = new HashMap<>();
                // Channel for the analytics event: the packed market name, or the UMENG_CHANNEL
                // manifest meta-data when that name is empty.
                String channel = PackerNg.getMarket(getContext());
                map.put("渠道", TextUtils.isEmpty(channel)? ManifestUtils.getMetaData(getContext(),"UMENG_CHANNEL"):channel);
                map.put("跳转类型",item.getSource().getName());

                AnalyticsTracker.onEvent("去购买",map);

                Uri uri = Uri.parse(item.getPurchase_url());
                Router.route(getContext(),uri);
                break;
        }
    }

    /**
     * Shared by onClick and FavoriteListCallback; null until the first signed-in favourite tap.
     */
    FavoriteDialog dialog;

    private class FavoriteListCallback implements FavoriteDialog.Callback {
        @Override
        public void onListSelected(FavoriteList favoriteList, int favoritedCount) {
            FavoriteTask task = new FavoriteTask(getContext(),dialog,favoriteList,favoritedCount);
            if(!favoriteList.isFavorited()) {
                ApiClient.create(getContext(),FavoriteListsRequest.class).copyPresentsRequest(
                        favoriteList.getId(),
                        item.getId(),
                        task);
            } else {
                ApiClient.create(getContext(),FavoriteListsRequest.class).deletePresentsRequest(
                        favoriteList.getId(),
                        item.getId(),
                        task);
            }
        }

        private class FavoriteTask extends ApiCallback<ApiObject> {

            FavoriteDialog dialog;
            FavoriteList favoriteList;
            int favoritedCount;

            protected FavoriteTask(Context context,FavoriteDialog dialog,FavoriteList favoriteList,int favoritedCount) {
                super(context);

                this.dialog = dialog;
                this.favoriteList = favoriteList;
                this.favoritedCount = favoritedCount;
            }

            @Override
            public void onFailure(ApiError exception) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ApiObject result, Response response) {
                boolean isAdded = !favoriteList.isFavorited();
                // The count of lists holding the item moves by one in the direction of the change;
                // the item counts as liked when the result is above zero, e.g. 0 plus an add gives
                // 1 and liked, 1 minus a removal gives 0 and not liked.
                int newFavoritedCount = favoritedCount + (isAdded ? 1 : -1);
                // Flips the chosen list's flag to match the change just made on the server.
                favoriteList.setFavorited(isAdded);

                if (isAdded) {
                    Toast.makeText(getContext(), R.string.toast_product_added_to_product_collection, Toast.LENGTH_SHORT).show();

                    HashMap<String,String> map = new HashMap<>();
                    map.put("页面类别","商品详情");
                    AnalyticsTracker.onEvent("收藏",map);
                } else {
                    Toast.makeText(getContext(), R.string.toast_product_remove_from_product_collection, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                if (newFavoritedCount > 0) {
                    item.setLiked(true);
                } else {
                    item.setLiked(false);
                }
                // Refreshes the button from the item's new liked flag, then posts EventMessage(12)
                // for EventBus subscribers.
                favouriteButton.setSelected(item.isLiked());
                favouriteText.setText(item.isLiked() ? R.string.product_fav_action_favourite_already :
                        R.string.product_fav_action_favourite);

                EventBus.getDefault().post(new EventMessage(12));
            }
        }

    }
}
