/*
 * Contract for shared content: title, text, link URL and image URL.
 */
package com.cytavel.gifttalk.bean.share;

public interface IShareInfo {

    public String getTitle();
    public String getText();
    public String getUrl();
    public String getImageUrl();
}
