/*
 * Builds QQ and QZone params from one shared item. A single INSTANCE makes a new context-bound
 * Translator per create call.
 */
package com.evsato.android.module.function.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.evsato.android.module.function.share.bean.IShareInfo;

/**
 * QQ and QZone: the title opens the link, with text and image.
 */
public enum QqTranslators implements ShareTranslators.ShareTranslator {
    INSTANCE;

    @Override
    public ShareTranslators.Translator create(Context context) {
        return new ShareTranslators.Translator(context) {
            @Override
            public Platform.ShareParams parse(IShareInfo shareInfo) {
                Platform.ShareParams params = new Platform.ShareParams();
                params.setTitle(shareInfo.getTitle());
                // The link is set twice: as the title's target here and as the page url below.
                params.setTitleUrl(shareInfo.getUrl());
                // The description becomes the body text, and the image is passed by URL rather
                // than as a local file.
                params.setText(shareInfo.getDescription());
                params.setImageUrl(shareInfo.getImageUrl());
                params.setUrl(shareInfo.getUrl());
                return params;
            }
        };
    }
}
