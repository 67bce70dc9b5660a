/*
 * Holds a list of WeiboUrlBean entries; the list is null until setUrls is called.
 */
package com.evsato.android.module.function.network.bean.share;

import java.util.List;

/**
 * 短连接变换实体
 */
public class WeiboUrlsBean {

    private List<WeiboUrlBean> urls;

    public List<WeiboUrlBean> getUrls() {
        return urls;
    }

    public void setUrls(List<WeiboUrlBean> urls) {
        this.urls = urls;
    }
}
