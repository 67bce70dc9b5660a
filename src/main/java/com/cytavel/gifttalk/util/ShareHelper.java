package com.cytavel.gifttalk.util;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.gifttalk.bean.shop.PresentBean;
import com.evsato.android.module.function.share.bean.ShareInfo;

/**
 * The shop half's sharing entry: passes a present to the app's share chooser
 * ({@link com.evsato.android.module.function.share.ShareHelper}).
 */
public class ShareHelper {

    /** Told how a share ended; may be null where the caller does not care. */
    public interface ShareCallback {
        void onShared(String platform);

        void onCancel();

        void onFailed(String error);
    }

    private final com.evsato.android.module.function.share.ShareHelper helper =
            new com.evsato.android.module.function.share.ShareHelper();

    public static ShareHelper getInstance() {
        return new ShareHelper();
    }

    /**
     * Shows the platform chooser for the present.
     *
     * @param source where the share started (0 a page's content, 1 the app invitation)
     * @param silent true to show no result toast
     */
    public void share(Activity activity, PresentBean present, int source, boolean silent, final ShareCallback callback) {
        ShareInfo info = new ShareInfo(present.getTitle(), present.getIconUrl(), present.getDescription(), present.getUrl());
        helper.share(activity, info, source, silent, callback == null ? null : new com.evsato.android.module.function.share.base.ShareCallback() {
            @Override
            public void onShareComplete(String platName) {
                callback.onShared(platName);
            }

            @Override
            public void onError(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /** Called when the screen is back in front: closes a chooser left open by a share. */
    public void resume() {
        helper.onRestart();
    }

    /** Platform clients answer through the share SDK itself; nothing comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
