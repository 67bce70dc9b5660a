// Stand-in for the Alibaba trade (Baichuan/TAE) SDK (not served by any registry): only the members the app calls.
package com.alibaba.sdk.android.trade.model;

/**
 * The outcome of a payment. The app reads nothing from it.
 */
public class TradeResult {
}
