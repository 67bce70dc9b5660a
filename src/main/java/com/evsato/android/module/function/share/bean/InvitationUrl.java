/*
 * Mutable holder for a single URL string, null until set.
 */
package com.evsato.android.module.function.share.bean;

public class InvitationUrl {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
