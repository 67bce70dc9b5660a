/*
 * Builds params for both Wechat targets from one shared item, through a single INSTANCE that makes
 * a context-bound Translator per call.
 */
package com.evsato.android.module.function.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.evsato.android.module.function.share.bean.IShareInfo;

/**
 * Wechat friends and moments: a web page with title, text, image and link.
 */
public enum WechatTranslators implements ShareTranslators.ShareTranslator {
    INSTANCE;

    @Override
    public ShareTranslators.Translator create(Context context) {
        return new ShareTranslators.Translator(context) {
            @Override
            public Platform.ShareParams parse(IShareInfo shareInfo) {
                Platform.ShareParams params = new Platform.ShareParams();
                // The web-page share type makes title, text, image and url travel as one link
                // card. Unlike QQ, no title URL is set.
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitle(shareInfo.getTitle());
                // The description fills the card's text, beneath the title.
                params.setText(shareInfo.getDescription());
                params.setImageUrl(shareInfo.getImageUrl());
                params.setUrl(shareInfo.getUrl());
                return params;
            }
        };
    }
}
