/*
 * Builds Weibo params. The title and link are joined into one text because no separate title is
 * set for this platform.
 */
package com.evsato.android.module.function.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.evsato.android.module.function.share.bean.IShareInfo;

/**
 * Weibo: one text holding the title and the link, with the image.
 */
public enum WeiboTranslators implements ShareTranslators.ShareTranslator {
    INSTANCE;

    @Override
    public ShareTranslators.Translator create(Context context) {
        return new ShareTranslators.Translator(context) {
            @Override
            public Platform.ShareParams parse(IShareInfo shareInfo) {
                Platform.ShareParams params = new Platform.ShareParams();
                // Joined with one space: title T and url U give "T U". A null title is
                // concatenated as "null".
                params.setText(shareInfo.getTitle() + " " + shareInfo.getUrl());
                params.setImageUrl(shareInfo.getImageUrl());
                // The url is also set apart from the text.
                params.setUrl(shareInfo.getUrl());
                return params;
            }
        };
    }
}
