package com.evsato.android.component.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A spinner dialog with a message for work in progress. show() waits showDelay ms before the
 * dialog appears, so quick work shows nothing; once shown, dismiss() keeps it up for at least
 * minShowTime ms so it does not flash. It may be made as a field of its activity: nothing touches
 * the activity until the dialog appears. Must be used on the main thread.
 */
public class LoadingDialog implements DialogInterface.OnCancelListener {

    private final Activity activity;
    private final int messageRes;
    private final long showDelay;
    private final long minShowTime;
    /**
     * Bound to the main looper, so the delayed show and dismiss run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ProgressDialog dialog;
    /** When the dialog appeared (uptime ms); 0 while it is not shown. */
    private long shownAt;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // A finishing activity gets no dialog; shownAt stays 0, so a later dismiss does
            // nothing.
            if (activity.isFinishing()) {
                return;
            }
            // Built on first appearance only, so creating this object never touches the activity;
            // later shows reuse it.
            if (dialog == null) {
                dialog = new ProgressDialog(activity);
                dialog.setMessage(activity.getString(messageRes));
                dialog.setIndeterminate(true);
                dialog.setCancelable(isCancelable());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(LoadingDialog.this);
            }
            dialog.show();
            // Stamped after show(), so the minimum time counts from the moment the dialog appears.
            shownAt = SystemClock.uptimeMillis();
        }
    };

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissImmediately();
        }
    };

    /**
     * @param messageRes  string resource of the message
     * @param showDelay   ms between show() and the dialog appearing
     * @param minShowTime ms the dialog stays up at least once it appeared
     */
    public LoadingDialog(Activity activity, int messageRes, long showDelay, long minShowTime) {
        this.activity = activity;
        this.messageRes = messageRes;
        this.showDelay = showDelay;
        this.minShowTime = minShowTime;
    }

    /**
     * Whether the back key may cancel the dialog; true unless a subclass says otherwise.
     */
    protected boolean isCancelable() {
        return true;
    }

    /**
     * Called when the user or {@link #cancel()} cancels the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // A cancelled dialog is over: a pending show must not bring it back, nor a delayed dismiss
        // close it later.
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(dismissRunnable);
        shownAt = 0;
    }

    /**
     * Shows the dialog after the delay, unless it is dismissed first. A dialog already up stays
     * (and shows again if it was hidden).
     */
    public void show() {
        // A new show() undoes a pending delayed dismiss, so a dialog that is up stays up.
        handler.removeCallbacks(dismissRunnable);
        // shownAt is set only after the dialog was built, so dialog is not null here.
        if (shownAt != 0) {
            dialog.show();
            return;
        }
        // Restarts the delay: repeated calls before it appears push the appearance back.
        handler.removeCallbacks(showRunnable);
        handler.postDelayed(showRunnable, showDelay);
    }

    /**
     * Ends the dialog: one not shown yet never appears, one shown closes once it was up for the
     * minimum time.
     */
    public void dismiss() {
        handler.removeCallbacks(showRunnable);
        // Never shown: dropping the pending show is all there is to do.
        if (shownAt == 0) {
            return;
        }
        // e.g. minShowTime 500 and shown 200 ms ago: closes in 300 ms; shown 600 ms ago: closes
        // now.
        long remaining = minShowTime - (SystemClock.uptimeMillis() - shownAt);
        if (remaining > 0) {
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, remaining);
        } else {
            dismissImmediately();
        }
    }

    /**
     * Ends the dialog at once, without waiting for the minimum time.
     */
    public void dismissImmediately() {
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(dismissRunnable);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reset so the next show() waits the delay again.
        shownAt = 0;
    }

    /**
     * Cancels the dialog at once, which calls {@link #onCancel(DialogInterface)} when it was
     * showing; one not shown yet never appears.
     */
    public void cancel() {
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(dismissRunnable);
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        // Reset here too, for when the dialog was not showing and onCancel was not called.
        shownAt = 0;
    }

    /**
     * Hides a shown dialog without ending it (dismiss still closes it later); one not shown yet
     * never appears.
     */
    public void hide() {
        // shownAt stays set, so show() brings the same dialog back at once and dismiss() still
        // keeps the minimum time.
        handler.removeCallbacks(showRunnable);
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    /** Same as {@link #dismiss()}. */
    public void close() {
        dismiss();
    }

    /** Same as {@link #show()}. */
    public void showLoading() {
        show();
    }

    /** Same as {@link #dismiss()}. */
    public void hideLoading() {
        dismiss();
    }

    /** Same as {@link #dismiss()}. */
    public void dismissLoading() {
        dismiss();
    }

    /** Same as {@link #show()}. */
    public void startLoading() {
        show();
    }

    /** Same as {@link #dismiss()}. */
    public void stopLoading() {
        dismiss();
    }
}
