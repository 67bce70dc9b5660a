/*
 * Worker thread that asks the server for update information with a fixed channel parameter and
 * compares the reply with the installed version code. Each callback reports through
 * onUpgradeCheckOver once: null when the request failed or returned no data, otherwise the Upgrade
 * with its flags set. When a newer version differs from the one last saved in AccountManager, the
 * saved need-update flag is reset and the new version is saved.
 */
package com.evsato.android.module.function.upgrade.task;

import android.content.Context;

import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.upgrade.net.Upgrade;
import com.evsato.android.module.function.upgrade.net.UpgradeRequest;
import com.evsato.android.component.util.ManifestUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.client.Response;

/**
 * 升级检查线程
 */
public abstract class UpgradeThread extends Thread {

    private Context mContext;

    public UpgradeThread(Context context){
        mContext = context;
    }

    @Override
    public void run() {
        super.run();
        Map<String, String> params = new HashMap<>();
        params.put("channel", "android_release");
        // This is a callback-style Retrofit call, so run does not wait for the reply.
        ApiClient.create(mContext, UpgradeRequest.class).requestUpgrade(params, new ApiCallback<ApiObject<Upgrade>>(mContext){

            @Override
            public void onSuccess(ApiObject<Upgrade> result, Response response) {
                if (result == null) {
                    onUpgradeCheckOver(null);
                } else if (result.getData() == null) {
                    onUpgradeCheckOver(null);
                } else {
                    Upgrade data = result.getData();
                    int currentVersion = ManifestUtils.getVersionCode(getContext());
                    // Example: with 10 installed, supported 12 and current 15 give a forced
                    // update; supported 8 and current 15 give an optional one; current 10 gives no
                    // update.
                    if (data.getSupported_version() > currentVersion) {
                        //当前版本已不再支持
                        data.setMastUpdate(true);
                        data.setIsUpdate(true);
                        onUpgradeCheckOver(data);
                    } else if (data.getCurrent_version() > currentVersion) {
                        //版本有更新
                        if (data.getCurrent_version() != AccountManager.getInstance(getContext()).getUpdateVersion()) {
                            AccountManager.getInstance(getContext()).setNeedUpdate(false);
                            AccountManager.getInstance(getContext()).setUpdateVersion(data.getCurrent_version());
                        }
                        data.setIsUpdate(true);
                        onUpgradeCheckOver(data);
                    } else {
                        //版本无更新
                        onUpgradeCheckOver(data);
                    }
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                onUpgradeCheckOver(null);
            }
        });
    }

    /**
     * 更新检查结束调用
     * @param upgrade
     */
    protected abstract void onUpgradeCheckOver(Upgrade upgrade);
}
