/*
 * Login providers backed by ShareSDK, each holding its platform identifier and the keys used to
 * read nickname and avatar from a user-info map. authenticate attaches the caller's listener and
 * asks the platform for the current user; the map that listener receives is turned into a
 * ShareAccount by parseAccount, and reset drops a stored authorization only when the platform
 * reports it valid.
 */
package com.evsato.android.module.function.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.evsato.android.module.function.share.bean.ShareAccount;

import java.util.Map;

public enum OpenIDPlatforms {
    WEIBO(SharePlatformIds.WEIBO, "screen_name", "avatar_hd"),
    QQ(SharePlatformIds.QQ, "nickname", "figureurl_qq_2"),
    /**
     * WeChat takes openid from the user-info map as the account id, replacing the user id read
     * from the platform database.
     */
    WECHAT(SharePlatformIds.WECHAT, "nickname", "headimgurl") {
        @Override
        public ShareAccount parseAccount(Platform platform, Map<String, Object> userInfo){
            ShareAccount account = super.parseAccount(platform,userInfo);
            account.setId(String.valueOf(userInfo.get("openid")));
            return account;
        }
    };

    private final String mPlatformId;
    private final String mKeyNickname;
    private final String mKeyAvatarUrl;

    OpenIDPlatforms(String platformId, String keyNickname, String keyAvatarUrl) {
        this.mPlatformId = platformId;
        this.mKeyNickname = keyNickname;
        this.mKeyAvatarUrl = keyAvatarUrl;
    }

    public void authenticate(Context context, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(context, mPlatformId);
        if (platform == null) {
            throw new InvalidPlatformException(mPlatformId);
        }
        platform.setPlatformActionListener(listener);
        platform.showUser(null);
    }

    public ShareAccount parseAccount(Platform platform,Map<String, Object> userInfo) {
        ShareAccount account = new ShareAccount();
        // The enum name lower-cased, e.g. WECHAT becomes wechat.
        account.setPlatform(name().toLowerCase());
        account.setId(platform.getDb().getUserId());
        account.setAccessToken(platform.getDb().getToken());
        // A key missing from the map yields the text "null", because String.valueOf of a null
        // object returns that string.
        if(mKeyNickname != null)
            account.setNickname(String.valueOf(userInfo.get(mKeyNickname)));
        if(mKeyAvatarUrl != null)
            account.setAvatarUrl(String.valueOf(userInfo.get(mKeyAvatarUrl)));
        return account;
    }

    public void reset(Context context) {
        Platform platform = ShareSDK.getPlatform(context, mPlatformId);
        if (platform != null && platform.isValid()) {
            platform.removeAccount();
        }
    }
}
