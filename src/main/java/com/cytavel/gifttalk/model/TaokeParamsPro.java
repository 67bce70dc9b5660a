package com.cytavel.gifttalk.model;

import com.alibaba.sdk.android.trade.model.TaokeParams;

/**
 * The app's affiliate (taoke) parameters for an item page opened from the Taobao search.
 */
public class TaokeParamsPro extends TaokeParams {
}
