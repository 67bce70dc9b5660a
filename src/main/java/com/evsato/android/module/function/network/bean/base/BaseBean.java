package com.evsato.android.module.function.network.bean.base;

/**
 * Common base of the API beans.
 */
public class BaseBean {
}
