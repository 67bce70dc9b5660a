/*
 * One page of order summaries: the OrderCompact list, paging data in the network module's Page
 * type, and the server's timestamp for that page.
 */
package com.cytavel.gifttalk.bean.shop;

import com.evsato.android.module.function.network.bean.Page;

import java.util.List;

/**
 * 订单记录分页列表
 */
public class Orders {
    private List<OrderCompact> objects;
    private Page paging;
    private long server_timestamp;

    public List<OrderCompact> getObjects() {
        return objects;
    }

    public void setObjects(List<OrderCompact> objects) {
        this.objects = objects;
    }

    public Page getPaging() {
        return paging;
    }

    public void setPaging(Page paging) {
        this.paging = paging;
    }

    public long getServerTimestamp() {
        return server_timestamp;
    }

    public void setServerTimestamp(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }
}
