/*
 * Share targets, each pairing a ShareSDK platform identifier, a type string and a translator.
 * Callers turn content into ShareParams with parse or parseInvite, hand them to send, and use
 * createMessage to pick toast text for the result code the listener reports. The default send
 * dispatches straight to ShareSDK; SinaWeibo first asks the user to confirm in a ShareDialog, and
 * CLIPBOARD copies the link on the main thread instead of using ShareSDK.
 */
package com.evsato.android.module.function.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.evsato.android.R;
import com.evsato.android.component.util.ClipboardUtil;
import com.evsato.android.module.function.share.tracker.ShareTracker;
import com.evsato.android.module.function.share.translator.ClipboardTranslators;
import com.evsato.android.module.function.share.translator.ShareTranslators;
import com.evsato.android.module.function.share.translator.QqTranslators;
import com.evsato.android.module.function.share.translator.WechatTranslators;
import com.evsato.android.module.function.share.translator.WeiboTranslators;
import com.evsato.android.module.function.share.bean.IShareInfo;
import com.evsato.android.module.function.share.base.SharingPlatform;

public enum SharingPlatforms implements SharingPlatform {

    /**
     * Sharing happens only when the dialog's confirm button is clicked; dismissing it sends
     * nothing and the listener is not called. This override skips the setPlatformDevInfo call the
     * default send makes.
     */
    SinaWeibo(SharePlatformIds.WEIBO,"weibo", WeiboTranslators.INSTANCE) {
        @Override
        public void send(final Activity context,
                         final ShareTracker.ShareEvent shareEvent,
                         final Platform.ShareParams params,
                         final PlatformActionListener listener) {
            final Platform platform = ShareSDK.getPlatform(context, getPlatformId());
            if (platform == null) {
                // The platform is null here, so the listener receives a null platform and action
                // 0.
                listener.onError(platform, 0, new NullPointerException("platform is null"));
            } else {
                shareEvent.onDialogShow();
                new ShareDialog(context, params.get("text",String.class),params.get("imageUrl",String.class),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareEvent.onDialogConfirm();
                        platform.setPlatformActionListener(listener);
                        platform.share(params);
                    }
                }).show();
            }
        }
    },
    /**
     * These four use the default send and createMessage; QQ and QZone share one translator, as do
     * the two WeChat targets.
     */
    QQ(SharePlatformIds.QQ,SharePlatformIds.QQ_TYPE, QqTranslators.INSTANCE),
    QZone(SharePlatformIds.QZONE,SharePlatformIds.QZONE_TYPE, QqTranslators.INSTANCE),
    Wechat(SharePlatformIds.WECHAT,"WeChatSession", WechatTranslators.INSTANCE),
    WechatMoments(SharePlatformIds.WECHAT_MOMENTS,"WeChatTimeline", WechatTranslators.INSTANCE),
    /**
     * This target never looks up a ShareSDK platform; its send copies params.getUrl() instead.
     */
    CLIPBOARD("CLIPBOARD","CLIPBOARD", ClipboardTranslators.INSTANCE) {
        @Override
        public void send(final Activity context,
                         ShareTracker.ShareEvent shareEvent,
                         final Platform.ShareParams params,
                         final PlatformActionListener listener) {
            // Posting to the main-thread handler runs the copy and the listener call later on the
            // UI thread, whatever thread calls send; both outcomes report a null platform and
            // action 9.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ClipboardUtil.copy(context, params.getUrl());
                        listener.onComplete(null, 9, null);
                    } catch (Exception e) {
                        listener.onError(null, 9, e);
                    }
                }
            });
        }

        @Override
        public String createMessage(Context context, int action, Object... objects) {
            switch (action) {
                // Only the success code gets clipboard-specific text; failure and cancel fall
                // through to the shared messages.
                case 2:
                    return context.getString(R.string.toast_share_success_clipboard);
                default:
                    return super.createMessage(context, action, objects);
            }
        }
    };

    /**
     * Shared by all constants and bound to the main looper, so posted work runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ShareTranslators.ShareTranslator mTranslatorInstance;
    private final String mType;
    private final String mPlatformId;

    SharingPlatforms(String platformId,String type,ShareTranslators.ShareTranslator translator){
        this.mPlatformId = platformId;
        this.mType = type;
        this.mTranslatorInstance = translator;
    }

    @Override
    public void send(final Activity context,
                     final ShareTracker.ShareEvent shareEvent,
                     final Platform.ShareParams params,
                     final PlatformActionListener listener) {
        // Dev info is set before getPlatform so the platform returned is configured with it.
        ShareSDK.setPlatformDevInfo(getPlatformId(), SharePlatformIds.DEV_INFO);
        final Platform platform = ShareSDK.getPlatform(context, mPlatformId);
        if (platform == null) {
            listener.onError(platform, 0, new NullPointerException("platform is null"));
        } else {
            platform.setPlatformActionListener(listener);
            platform.share(params);
        }
    }

    /**
     * 把分享对象转换为分享参数
     */
    public Platform.ShareParams parse(Context context, IShareInfo shareInfo) {
        // A new translator object is created from the context on every call.
        return mTranslatorInstance.create(context).parse(shareInfo);
    }

    @Override
    public Platform.ShareParams parseInvite(Context context, String inviteCode) {
        // Every current constant passes a translator, so this throw is not reached with them.
        if (mTranslatorInstance == null) {
            throw new RuntimeException("object cannot be parsed to invite parameter.");
        } else {
            return mTranslatorInstance.create(context).parseInvite(inviteCode);
        }
    }

    @Override
    public String getPlatformType() {
        return mType;
    }

    @Override
    public String getPlatformId() {
        return mPlatformId;
    }

    @Override
    public String createMessage(Context context, int action, Object... objects) {
        // Codes map to toasts: 2 success, 1 failure, 3 cancel; any other code returns null, so
        // callers must handle a missing message.
        switch (action) {
            case 2:
                return context.getString(R.string.toast_share_success);
            case 1:
                return context.getString(R.string.error_share_failed);
            case 3:
                return context.getString(R.string.share_canceled);
        }
        return null;
    }
}
