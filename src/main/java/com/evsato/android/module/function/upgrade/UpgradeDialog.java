/*
 * Shows two upgrade prompts on an Activity through one reused AlertDialog: a forcing prompt whose
 * back key ends the process, and an optional prompt with cancel, update and an auto-upgrade
 * checkbox. Both put the Upgrade's text in the body and start a DownloadThread on update. When the
 * download ends, the APK is handed to the system installer or a failure toast is shown, then the
 * update button is re-enabled on the UI thread if a dialog is still held. The alert field is
 * created lazily, left alone while showing so a second prompt is ignored, and cleared by dismiss
 * so the next call builds a fresh dialog.
 */
package com.evsato.android.module.function.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.common.AccountManager;
import com.evsato.android.application.MyApplication;
import com.evsato.android.module.function.upgrade.net.Upgrade;
import com.evsato.android.module.function.upgrade.task.DownloadThread;
import com.evsato.android.module.function.upgrade.utils.NetWorkUtil;
import com.evsato.android.module.homepage.activity.MainActivity;

import java.io.File;

/**
 * 显示升级对话框
 */
public class UpgradeDialog {

    /**
     * Holds the instance returned by the latest create call.
     */
    private static UpgradeDialog mUpgradeDialog;
    /**
     * Null before the first prompt and again after dismiss; the isShowing checks keep a visible
     * dialog from being rebuilt.
     */
    private AlertDialog alert;
    private Activity mContext;

    private UpgradeDialog(Activity context) {
        this.mContext = context;
    }

    /**
     * Builds a new instance on every call, so an alert held by an earlier instance is not shared
     * with it.
     */
    public static UpgradeDialog create(Activity context) {
        mUpgradeDialog = new UpgradeDialog(context);
        return mUpgradeDialog;
    }

    // 弹出不升级会无法使用的对话框
    public void showForcingUpgradeHint(final Upgrade upgrade) {
        // If the held alert is already showing, the whole call does nothing.
        if (alert == null) {
            alert = new AlertDialog.Builder(mContext, R.style.upgrade_dialog).create();
        }
        if (!alert.isShowing()) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.pop_forcing_update_hint, null);
            TextView updateMessage = (TextView) layout.findViewById(R.id.update_message);
            updateMessage.setText(upgrade.getUpdate_info());
            layout.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays up: one download at a time, the button comes back at its end.
                    v.setEnabled(false);
                    if (NetWorkUtil.isWifiNetworkAvailable(mContext)) {
                        download(mContext, upgrade);
                    } else {
                        download(mContext, upgrade);
                    }
                }
            });
            // Back kills the process instead of only closing the prompt, so the app cannot be used
            // past it; returning false still lets the dialog apply its default key handling.
            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        killMyProcess(mContext);
                    }
                    return false;
                }
            });
            // Only outside touches are blocked here; the back key is handled by the listener
            // above.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
            // The custom layout is set on the window after show(), because AlertDialog installs
            // its own content when first shown and would otherwise replace it.
            Window window = alert.getWindow();
            window.setContentView(layout);
        }
    }

    // 弹出升级对话框
    public void showUpdateHint(final Upgrade upgrade) {
        if (alert == null) {
            alert = new AlertDialog.Builder(mContext, R.style.upgrade_dialog).create();
        }
        if (!alert.isShowing()) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.pop_update_hint, null);
            TextView updateMessage = (TextView) layout.findViewById(R.id.update_message);
            updateMessage.setText(upgrade.getUpdate_info());
            ((CheckBox)layout.findViewById(com.evsato.android.module.R.id.checkbox)).setChecked(AccountManager.getInstance(mContext).isAutoUpgrade());
            ((CheckBox)layout.findViewById(com.evsato.android.module.R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every toggle is stored at once, so the receiver's automatic check reads the
                    // new value and stops posting prompts once this is checked.
                    if (isChecked) {
                        AccountManager.getInstance(mContext).setAutoUpgrade(true);
                    } else {
                        AccountManager.getInstance(mContext).setAutoUpgrade(false);
                    }
                }
            });
            layout.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss also clears alert, so the next call builds a new dialog.
                    dismiss();
                }
            });
            layout.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtil.isWifiNetworkAvailable(mContext)) {
                        download(mContext, upgrade);
                    } else {
                        download(mContext, upgrade);
                    }
                    // Unlike the forcing prompt, this one closes right after starting the
                    // download, which keeps running on its own thread.
                    dismiss();
                }
            });

            alert.setCanceledOnTouchOutside(false);
            alert.show();
            Window window = alert.getWindow();
            window.setContentView(layout);
        }
    }

    /**
     * Expects a non-null alert; it is called only from buttons of a shown update prompt.
     */
    private void dismiss() {
        alert.dismiss();
        alert = null;
    }

    /**
     * Finishes MainActivity through the application first, then kills this process; the cast
     * requires the application context to be a MyApplication.
     */
    private void killMyProcess(Context context) {

        if (context.getApplicationContext() != null) {
            MyApplication application = (MyApplication) context.getApplicationContext();
            application.finishActivity(MainActivity.class);
        }

        Process.killProcess(Process.myPid());
    }

    /**
     * Starts a new DownloadThread for each call; progress reports through onPublish are ignored.
     */
    private void download(final Context context, Upgrade upgrade) {

        new DownloadThread(context, upgrade) {
            @Override
            protected void onPublish(long current, long size) {

            }

            @Override
            protected void onDownloadOver(String filePath) {
                // A null or empty path counts as failure; otherwise the file is opened with the
                // package-archive MIME type so the system installer handles it.
                if (!TextUtils.isEmpty(filePath)) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The parameter is a plain Context, and starting an activity from a
                    // non-Activity context requires NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(filePath)),
                            "application/vnd.android.package-archive");
                    context.startActivity(intent);

                } else {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
                // The button change is posted to the UI thread; once dismiss has cleared alert,
                // the null check skips it.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (alert != null) {
                            alert.getWindow().findViewById(R.id.update).setEnabled(true);
                        }
                    }
                });
            }
        }.start();
    }

}
