package com.cytavel.gifttalk.bean.shop;

import com.evsato.android.module.function.network.bean.ApiObject;

/**
 * The reply of a cart request; the cart's own errors travel in its data.
 */
public class CartApiObject<T> extends ApiObject<T> {
}
