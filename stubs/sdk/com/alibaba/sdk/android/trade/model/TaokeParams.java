// Stand-in for the Alibaba trade (Baichuan/TAE) SDK (not served by any registry): only the members the app calls.
package com.alibaba.sdk.android.trade.model;

/**
 * Affiliate (taoke) parameters of an item page; the app's TaokeParamsPro extends it.
 */
public class TaokeParams {
}
