/*
 * Read-only contract for shareable content: title, image, link, description and type.
 */
package com.evsato.android.module.function.share.bean;

public interface IShareInfo {

    String getTitle();

    String getImageUrl();

    String getUrl();

    String getDescription();

    String getType();
}
