/*
 * Handles a broadcast asking for an update check. It reads the mode from the upgrade_mode extra,
 * which defaults to a check the user asked for, and starts a background server query only when the
 * network is up. The result becomes an EventBus event for whatever component shows the prompt. The
 * mode decides whether a "no update" toast appears and whether the user's opt-out preference is
 * honoured.
 */
package com.cytavel.gifttalk.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cytavel.gifttalk.event.CartEvent;
import com.cytavel.gifttalk.update.net.Upgrade;
import com.cytavel.gifttalk.update.task.UpgradeThread;
import com.cytavel.gifttalk.update.utils.NetWorkUtil;
import com.tietie.foundation.PreferenceStore;

import de.greenrobot.event.EventBus;

public class UpgradeAndAuxiliaryReceiver extends BroadcastReceiver{
    private int mUpgradeMode;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            mUpgradeMode = intent.getIntExtra("upgrade_mode", Upgrade.CHECK_UPGRADE);
            boolean isAvailable = NetWorkUtil.isNetworkAvailable(context);
            if (isAvailable) {
                sync(context);
            }
        }
    }

    private void sync(final Context context) {
        new UpgradeThread(context) {
            @Override
            protected void onUpgradeCheckOver(Upgrade response) {
                if(response != null && response.isUpdate()) {
                    // When the user asked for the check, an available update is always posted with
                    // event code 3 and the opt-out is ignored. Any other mode posts code 4, and
                    // only while the never-upgrade box is unticked.
                    if(mUpgradeMode == Upgrade.CHECK_UPGRADE) {
                        CartEvent event = new CartEvent(3);
                        event.setData(response);
                        EventBus.getDefault().post(event);
                    } else {
                        if(!PreferenceStore.getInstance(context).get("chose_never_upgrade", boolean.class)) {
                            CartEvent event = new CartEvent(4);
                            event.setData(response);
                            EventBus.getDefault().post(event);
                        }
                    }
                } else {
                    // Only a user-requested check reports that no update exists. A null response
                    // from a failed request also lands here and shows the same "already up to
                    // date" toast.
                    if(mUpgradeMode == Upgrade.CHECK_UPGRADE) {
                        Toast.makeText(context, "当前已是最新版本了~不需要在更新啦...", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.start();

    }
}
