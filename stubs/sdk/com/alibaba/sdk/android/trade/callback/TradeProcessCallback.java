// Stand-in for the Alibaba trade (Baichuan/TAE) SDK (not served by any registry): only the members the app calls.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

/**
 * Result of a trade page: a payment made, or a failure with its code and message.
 */
public interface TradeProcessCallback {

    void onPaySuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}
