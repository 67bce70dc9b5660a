/*
 * Mutable holder for one invitation URL string.
 */
package com.cytavel.gifttalk.bean.credit;

public class InvitationUrl {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
