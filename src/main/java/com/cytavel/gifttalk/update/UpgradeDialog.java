/*
 * Shows two upgrade prompts inside one reusable AlertDialog. The forced prompt ends the process on
 * cancel or Back; the optional prompt has a never-upgrade checkbox backed by the
 * chose_never_upgrade preference. Both hand the response to download, which runs a DownloadThread
 * and, when given a path, opens the package installer on that APK or toasts a failure. The alert
 * field is shared state: each show method reuses or creates it and does nothing while it is
 * already showing, and dismiss clears it so the next prompt builds a new dialog.
 */
package com.cytavel.gifttalk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsato.android.module.homepage.activity.MainActivity;
import com.evsato.android.application.MyApplication;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.update.net.Upgrade;
import com.cytavel.gifttalk.update.task.DownloadThread;
import com.cytavel.gifttalk.update.utils.NetWorkUtil;
import com.tietie.foundation.PreferenceStore;

import java.io.File;

public class UpgradeDialog {
    private Activity mContext;
    private AlertDialog alert;
    private static UpgradeDialog mUpgradeDialog;

    private UpgradeDialog(Activity context) {
        mContext = context;
    }

    public static UpgradeDialog create(Activity context) {
        mUpgradeDialog = new UpgradeDialog(context);
        return mUpgradeDialog;
    }

    public void showForcingUpgradeHint(final Upgrade response) {
        // The dialog is created lazily and reused. The forced prompt never calls dismiss, so the
        // isShowing check is what stops a second call from inflating and attaching another layout
        // over the visible one.
        if (alert == null) {
            alert = new AlertDialog.Builder(mContext, R.style.add_dialog).create();
        }
        if (!alert.isShowing()) {
            LayoutInflater factory = LayoutInflater.from(mContext);
            RelativeLayout view = (RelativeLayout) factory.inflate(R.layout.pop_forcing_update_hint, null);
            TextView updateMessage = ((TextView) view.findViewById(R.id.update_message));
            updateMessage.setText(response.getUpdate_info());
            view.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 强制升级APP，点击取消按钮，进程结束....
                    killMyProcess(mContext);
                }
            });

            view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays up for a forced upgrade, so the button is turned off to
                    // start one download at a time; it comes back at the download's end. Both
                    // branches download, so Wi-Fi availability currently changes nothing.
                    v.setEnabled(false);
                    if (NetWorkUtil.isWifiNetworkAvailable(mContext)) {
                        download(mContext, response);
                    } else {
                        download(mContext, response);
                    }
                }
            });

            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 强制升级APP，按返回键，进程结束....
                        killMyProcess(mContext);
                    }
                    // Returning false marks the key as unhandled, so keys other than Back fall
                    // through to the dialog's default handling.
                    return false;
                }
            });

            // With outside touches ignored, the only ways out of the forced prompt are the two
            // buttons and Back, each handled above.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
            // The layout is attached after show, so it replaces the content the dialog sets up
            // when it first shows.
            alert.getWindow().setContentView(view);
        }

    }


    public void showUpdateHint(final Upgrade response) {
        if (alert == null) {
            alert = new AlertDialog.Builder(mContext, R.style.add_dialog).create();
        }
        if (!alert.isShowing()) {
            LayoutInflater factory = LayoutInflater.from(mContext);
            RelativeLayout view = (RelativeLayout) factory.inflate(R.layout.pop_update_hint, null);
            TextView updateMessage = ((TextView) view.findViewById(R.id.update_message));
            updateMessage.setText(response.getUpdate_info());
            // The checkbox starts from the stored opt-out. UpgradeThread resets that opt-out to
            // false whenever the server announces a current version it has not stored before.
            boolean isChecked = PreferenceStore.getInstance(mContext).get("chose_never_upgrade", boolean.class);
            ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(isChecked);

            ((CheckBox) view.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The stored flag follows the box on every toggle, so closing the dialog needs
                    // no separate save step.
                    if (isChecked) {
                        PreferenceStore.getInstance(mContext).put("chose_never_upgrade", true);
                    } else {
                        PreferenceStore.getInstance(mContext).put("chose_never_upgrade", false);
                    }
                }
            });

            view.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtil.isWifiNetworkAvailable(mContext)) {
                        download(mContext, response);
                    } else {
                        download(mContext, response);
                    }

                    // The optional prompt closes right after the download thread starts. Because
                    // dismiss sets alert to null, the later re-enable step in download finds alert
                    // null and does nothing.
                    dismiss();
                }
            });

            alert.setCanceledOnTouchOutside(false);
            alert.show();
            alert.getWindow().setContentView(view);
        }

    }

    /**
     * Dropping the reference as well as dismissing makes the next show call build a new dialog
     * rather than reuse this one.
     */
    private void dismiss() {
        alert.dismiss();
        alert = null;
    }

    /**
     * First asks the application object to finish MainActivity, then kills this process by its own
     * pid. The cast requires the application class to be MyApplication.
     */
    private void killMyProcess(Context context) {
        if(context.getApplicationContext() != null) {
            ((MyApplication) context.getApplicationContext()).finishActivity(MainActivity.class);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * onPublish is left empty, so no download progress is shown here.
     */
    private void download(final Context context, final Upgrade response) {
        new DownloadThread(context, response) {

            @Override
            protected void onPublish(long current, long total) {
            }

            @Override
            protected void onDownloadOver(String path) {
                // An empty or null path is how DownloadThread reports failure: a thrown exception,
                // a failed status, a missing file or an APK whose signatures do not match this
                // app.
                if (!TextUtils.isEmpty(path)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // A VIEW intent carrying the file URI and the APK MIME type opens the system
                    // installer on the downloaded package.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                    context.startActivity(i);
                } else {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
                // On the exception path this callback runs on the download thread, so re-enabling
                // the forced prompt's update button is posted to the Activity's UI thread. If the
                // dialog was dismissed, alert is null and nothing changes.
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
