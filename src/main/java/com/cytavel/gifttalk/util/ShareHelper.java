package com.cytavel.gifttalk.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.gifttalk.analytics.EventTracker;
import com.cytavel.gifttalk.bean.Product;
import com.cytavel.gifttalk.bean.shop.PresentBean;
import com.evsato.android.module.function.share.bean.AppShare;
import com.evsato.android.module.function.share.bean.ShareInfo;

/**
 * The shop's sharing entry: passes a present to the app's share chooser
 * ({@link com.evsato.android.module.function.share.ShareHelper}).
 */
public class ShareHelper {

    /** Told how a share ended; may be null where the caller does not care. */
    public interface ShareCallback {
        /**
         * platform is the name the share module reports for the completed share.
         */
        void onShared(String platform);

        void onCancel();

        void onFailed(String error);
    }

    private final com.evsato.android.module.function.share.ShareHelper helper =
            new com.evsato.android.module.function.share.ShareHelper();

    /**
     * Each call makes a new instance with its own module helper. resume() only reaches the chooser
     * of the instance that started the share.
     */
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
        // adapt keeps a null callback null, so the module gets no callback in that case.
        helper.share(activity, info, source, silent, adapt(callback));
    }

    /**
     * Shows the platform chooser for the app invitation.
     *
     * @param from where the invitation was offered; the share tracker records {@code source}
     */
    public void shareApp(Activity activity, AppShare app, int source, boolean silent, String from, ShareCallback callback) {
        // from is not passed on. Only source reaches the share module.
        helper.share(activity, app, source, silent, adapt(callback));
    }

    /** The share module's callback that reports to this helper's callback; null stays null. */
    private static com.evsato.android.module.function.share.base.ShareCallback adapt(final ShareCallback callback) {
        // Each module event goes to the matching method: complete to onShared, error to onFailed,
        // cancel to onCancel.
        return callback == null ? null : new com.evsato.android.module.function.share.base.ShareCallback() {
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
        };
    }

    /**
     * Shows the platform chooser for a product page; a completed share is tracked under the gift
     * category when there is one.
     */
    public void share(final Activity activity, Product product, int source, boolean silent, final String category,
                      final ShareCallback callback) {
        ShareInfo info = new ShareInfo(product.getTitle(), product.getImageUrl(), product.getDescription(), product.getUrl());
        // A callback is always passed here, even when callback is null, so that a completed share
        // is still tracked.
        helper.share(activity, info, source, silent, new com.evsato.android.module.function.share.base.ShareCallback() {
            @Override
            public void onShareComplete(String platName) {
                // No event is tracked without a category. The event value is always 0 and the
                // label is the platform name.
                if (!TextUtils.isEmpty(category)) {
                    EventTracker.getInstance(activity).trackEvent(category, "share", platName, 0);
                }
                // The tracking above runs first, whether or not the caller passed a callback.
                if (callback != null) {
                    callback.onShared(platName);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /** Called when the screen is back in front: closes a chooser left open by a share. */
    public void resume() {
        // This acts only on this instance's module helper.
        helper.onRestart();
    }

    /** Same as {@link #resume()}. */
    public void onForeground() {
        // This only forwards to resume().
        resume();
    }

    /** Platform clients answer through the share SDK itself; nothing comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
