/*
 * Lets code read and assign a string id without knowing the bean type.
 */
package com.evsato.android.module.function.network.bean.base;

public interface Id {
    String getId();

    void setId(String id);
}
