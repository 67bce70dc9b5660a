// Stand-in for the Alibaba trade (Baichuan/TAE) SDK (not served by any registry): only the members the app calls.
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.trade.ItemService;

/**
 * Entry point of the trade SDK: hands out its services.
 */
public class AlibabaSDK {

    private static final ItemService ITEM_SERVICE = new ItemService();

    /**
     * Returns the service of the given type, or null for a type the SDK does not offer.
     */
    public static <T> T getService(Class<T> type) {
        if (type == ItemService.class) {
            return type.cast(ITEM_SERVICE);
        }
        return null;
    }
}
