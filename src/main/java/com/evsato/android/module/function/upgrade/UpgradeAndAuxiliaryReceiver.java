/*
 * Broadcast receiver that, when a network is available, runs an upgrade check on an UpgradeThread
 * and routes the result by mode. The mode comes from the "upgrade_mode" extra. In CHECK_UPGRADE
 * mode an available update posts event 100 and no update shows a toast; in any other mode an
 * update posts sticky event 101 only while the account's auto-upgrade flag is false, and no update
 * does nothing.
 */
package com.evsato.android.module.function.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.module.function.upgrade.net.Upgrade;
import com.evsato.android.module.function.upgrade.task.UpgradeThread;
import com.evsato.android.module.function.upgrade.utils.NetWorkUtil;

import de.greenrobot.event.EventBus;

/**
 * 更新消息广播和辅助升级线程的广播
 */
public class UpgradeAndAuxiliaryReceiver extends BroadcastReceiver {
    /**
     * Set by onReceive and read later inside the worker callback of sync.
     */
    private int upgradeMode;

    public UpgradeAndAuxiliaryReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (context != null) {

            // A missing extra falls back to CHECK_UPGRADE, so a bare broadcast takes the path that
            // can show the toast.
            upgradeMode = intent.getIntExtra("upgrade_mode", Upgrade.CHECK_UPGRADE);

            // Without a network no check starts, so neither an event nor a toast follows.
            if (NetWorkUtil.isNetworkAvailable(context)) {
                sync(context);//后台线程检查更新
            }

        }
    }

    private void sync(final Context context) {
        new UpgradeThread(context) {
            @Override
            protected void onUpgradeCheckOver(Upgrade upgrade) {
                if (upgrade != null && upgrade.isUpdate()) {  // 有更新

                    if (upgradeMode == Upgrade.CHECK_UPGRADE) { //只有用户点击更新的时候才接收此消息

                        EventMessage message = new EventMessage(100);
                        message.setUpgrade(upgrade);
                        EventBus.getDefault().post(message);//发送更新消息

                    } else {// 自动检测

                        if (!AccountManager.getInstance(context).isAutoUpgrade()) { //没有不再提示时才提示更新


                            EventMessage message = new EventMessage(101);
                            message.setUpgrade(upgrade);
                            // A sticky post is kept by EventBus, so a subscriber that registers
                            // after this thread finishes still receives the message.
                            EventBus.getDefault().postSticky(message);//发送更新消息
                        }

                    }

                } else {  // 没有更新

                    if (upgradeMode == Upgrade.CHECK_UPGRADE) { //只有用户点击更新的时候才接收此消息
                        ToastUtil.show(context, "当前已是最新版本了~不需要再更新啦...");
                    }
                }
            }
        }.start();
    }

}
