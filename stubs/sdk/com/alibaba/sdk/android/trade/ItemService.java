// Stand-in for the Alibaba trade (Baichuan/TAE) SDK (not served by any registry): only the members the app calls.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

/**
 * Opens the shop's trade pages (cart, orders, item details). Those pages come from the vendor's
 * servers, which the app cannot reach, so every call ends in the callback's onFailure; no call
 * ever reports a payment.
 */
public class ItemService {

    /** Code given to onFailure: the trade service is not available. */
    private static final int CODE_SERVICE_UNAVAILABLE = 1001;

    private static final String MESSAGE_SERVICE_UNAVAILABLE = "The trade service is not available.";

    /**
     * Opens a trade page by its URL.
     */
    public void showPage(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings,
                         String url) {
        callback.onFailure(CODE_SERVICE_UNAVAILABLE, MESSAGE_SERVICE_UNAVAILABLE);
    }

    /**
     * Opens the detail page of an item, with the affiliate (taoke) parameters.
     */
    public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback,
                                            TaeWebViewUiSettings settings, long itemId, int itemType,
                                            Map<String, String> params, TaokeParams taokeParams) {
        callback.onFailure(CODE_SERVICE_UNAVAILABLE, MESSAGE_SERVICE_UNAVAILABLE);
    }
}
