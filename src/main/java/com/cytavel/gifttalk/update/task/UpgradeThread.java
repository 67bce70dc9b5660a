/*
 * Asks the server for the latest version, sending generation and gender from the session plus a
 * fixed channel. It compares the answer with the manifest's version code. The subclass's
 * onUpgradeCheckOver receives null for a failed request or an empty body, and otherwise the
 * Upgrade with its flags set. A newly announced current version also resets chose_never_upgrade,
 * so a user who opted out of one release is asked again about the next.
 */
package com.cytavel.gifttalk.update.task;

import android.content.Context;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.base.ApiClient;
import com.cytavel.gifttalk.update.net.Upgrade;
import com.cytavel.gifttalk.update.net.UpgradeRequest;
import com.evsato.android.component.util.ManifestUtils;
import com.tietie.foundation.PreferenceStore;
import com.evsato.android.component.util.SessionUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class UpgradeThread extends Thread {

    private Context mContext;

    public UpgradeThread(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        super.run();
        Map<String, String> options = new HashMap<>();

        SessionUtils profile = SessionUtils.getInstance(mContext);
        // Without a session, generation and gender are sent as empty strings rather than left out.
        options.put("generation", (profile == null ? "" : profile.getGeneration() + ""));
        options.put("gender", (profile == null ? "" : profile.getGender() + ""));
        options.put("channel", "android_release");

        // The request is made with a callback, so run returns without waiting, and
        // onUpgradeCheckOver runs on the thread Retrofit delivers callbacks on, not necessarily
        // this one.
        ApiClient.create(mContext, UpgradeRequest.class).requestUpgrade(options, new Callback<ApiObject<Upgrade>>() {
            @Override
            public void success(ApiObject<Upgrade> result, Response response) {
                if (result == null) {
                    onUpgradeCheckOver(null);
                    return;
                }
                if ( result.getData() == null) {
                    onUpgradeCheckOver(null);
                } else {
                    Upgrade data = result.getData();
                    // The manifest versionCode is compared numerically against the server's
                    // version numbers.
                    int localVersionCode = ManifestUtils.getVersionCode(mContext);
                    // Example: local code 10, supported 12 and current 15 give mastUpdate and
                    // isUpdate both true, and the current-version branch below is skipped.
                    if (data.getSupported_version() > localVersionCode) {
                        // 本地版本低于支持版本，需要强制更新
                        data.setMastUpdate(true);
                        data.setIsUpdate(true);
                        onUpgradeCheckOver(data);
                    } else if (data.getCurrent_version() > localVersionCode) {
                        int lastVersionCode = PreferenceStore.getInstance(mContext).get("last_upgrade_version", int.class);
                        // Example: with 14 stored and a server current of 15, the opt-out is reset
                        // and 15 is stored. A repeat check announcing 15 leaves a ticked box in
                        // place.
                        if (data.getCurrent_version() != lastVersionCode) {
                            PreferenceStore.getInstance(mContext).put("chose_never_upgrade", false);
                            PreferenceStore.getInstance(mContext).put("last_upgrade_version", data.getCurrent_version());
                        }
                        data.setIsUpdate(true);
                        onUpgradeCheckOver(data);
                    } else {
                        // current_version <= localVersionCode
                        onUpgradeCheckOver(data);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network, HTTP and conversion errors all arrive here and are reported the same
                // way as an empty answer, as null.
                onUpgradeCheckOver(null);
            }
        });
    }

    protected abstract void onUpgradeCheckOver(Upgrade response);
}
