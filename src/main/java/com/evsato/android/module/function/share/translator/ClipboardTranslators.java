/*
 * Builds the clipboard's params from just the title and the link. The description and image are
 * left unset.
 */
package com.evsato.android.module.function.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.evsato.android.module.function.share.bean.IShareInfo;

/**
 * Copy link: only the link is copied (SharingPlatforms.CLIPBOARD puts getUrl() on the clipboard).
 */
public enum ClipboardTranslators implements ShareTranslators.ShareTranslator {
    /**
     * The single constant serves as the shared factory.
     */
    INSTANCE;

    @Override
    public ShareTranslators.Translator create(Context context) {
        // Each call returns a new Translator bound to the given context, which parseInvite needs
        // for the app's strings.
        return new ShareTranslators.Translator(context) {
            @Override
            public Platform.ShareParams parse(IShareInfo shareInfo) {
                Platform.ShareParams params = new Platform.ShareParams();
                params.setTitle(shareInfo.getTitle());
                params.setUrl(shareInfo.getUrl());
                return params;
            }
        };
    }
}
