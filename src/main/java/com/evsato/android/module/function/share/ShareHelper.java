package com.evsato.android.module.function.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.evsato.android.R;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.module.function.share.base.ShareCallback;
import com.evsato.android.module.function.share.bean.IShareInfo;
import com.evsato.android.module.function.share.tracker.ShareTracker;

import java.util.HashMap;

/**
 * Shares through the platform chooser: the user picks a platform, the item is turned into that
 * platform's params and sent, and the result is shown as a toast and passed to the callback.
 */
public class ShareHelper {

    private Dialog chooser;

    /**
     * Starts the sharing service; called once from the application.
     */
    public static void init(Application application) {
        ShareSDK.initSDK(application);
    }

    public void share(Activity activity, IShareInfo shareInfo, ShareCallback callback) {
        share(activity, shareInfo, 0, false, callback);
    }

    /**
     * Shows the platform chooser for the item.
     *
     * @param source   where the share started (0 a page's content, 1 the app invitation), recorded
     *                 with the share
     * @param silent   true to show no result toast, leaving all messages to the callback
     * @param callback may be null
     */
    public void share(final Activity activity, final IShareInfo shareInfo, final int source,
                      final boolean silent, final ShareCallback callback) {
        // Closes any chooser still open, so only one is shown at a time. dismiss() does not fire
        // the cancel listener, so replacing a chooser never reports onCancel.
        dismiss();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Every platform needs its own view in dialog_share. viewIdOf() gives any constant it does
        // not list the clipboard view, so a new platform needs its own case there.
        for (final SharingPlatforms platform : SharingPlatforms.values()) {
            dialog.findViewById(viewIdOf(platform)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is dismiss() and not cancel(): picking a platform must not reach the
                    // cancel listener and report onCancel.
                    dismiss();
                    send(activity, platform, shareInfo, source, silent, callback);
                }
            });
        }
        dialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is cancel() and not dismiss(), so the cancel listener runs and the callback
                // hears onCancel, just as with the back key.
                dialog.cancel();
            }
        });
        // Closing the chooser without a choice (cancel button or back) cancels the share.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // The chooser is gone after a cancel, so dismiss() has nothing left to close.
                chooser = null;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // Kept before show() so that dismiss(), a platform click or a later share() can close this
        // dialog.
        chooser = dialog;
        dialog.show();
    }

    /**
     * Closes the chooser if it is open; called when the screen comes back from a share target.
     */
    public void dismiss() {
        if (chooser != null && chooser.isShowing()) {
            chooser.dismiss();
        }
        chooser = null;
    }

    /** Same as {@link #dismiss()}. */
    public void reset() {
        dismiss();
    }

    /** Same as {@link #dismiss()}. */
    public void refresh() {
        dismiss();
    }

    /** Same as {@link #dismiss()}. */
    public void onRestart() {
        dismiss();
    }

    /**
     * Creates one tracker event per chosen platform. All three results are posted to the UI
     * thread, so the toast, the tracking and the callback run there whichever thread calls the
     * listener.
     */
    private void send(final Activity activity, final SharingPlatforms platform, IShareInfo shareInfo,
                      int source, final boolean silent, final ShareCallback callback) {
        final ShareTracker.ShareEvent event =
                ShareTracker.newEvent(platform.getPlatformType(), shareInfo.getType(), source);
        Platform.ShareParams params = platform.parse(activity, shareInfo);
        platform.send(activity, event, params, new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Order on every result: record the step, toast unless silent, then tell
                        // the callback.
                        event.onShared();
                        showMessage(activity, platform, 2, silent);
                        if (callback != null) {
                            callback.onShared(platform.getPlatformType());
                        }
                    }
                });
            }

            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        event.onFailed();
                        // The failure text reaches the callback even when silent. It is null when
                        // the platform has no message.
                        String message = showMessage(activity, platform, 1, silent);
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform p, int action) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        event.onCancelled();
                        showMessage(activity, platform, 3, silent);
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * Toasts the platform's message for the result (2 success, 1 failure, 3 cancel) unless
     * silent, and returns it.
     */
    private static String showMessage(Activity activity, SharingPlatforms platform, int action, boolean silent) {
        String message = platform.createMessage(activity, action);
        // A silent share, or a null or empty message, shows no toast.
        if (!silent && !TextUtils.isEmpty(message)) {
            ToastUtil.show(activity, message);
        }
        return message;
    }

    /**
     * Maps each platform to its button in dialog_share; the layout must hold every id returned
     * here.
     */
    private static int viewIdOf(SharingPlatforms platform) {
        switch (platform) {
            case SinaWeibo:
                return R.id.share_weibo;
            case QQ:
                return R.id.share_qq;
            case QZone:
                return R.id.share_qzone;
            case Wechat:
                return R.id.share_wechat;
            case WechatMoments:
                return R.id.share_wechat_moments;
            default: // CLIPBOARD
                return R.id.share_clipboard;
        }
    }
}
