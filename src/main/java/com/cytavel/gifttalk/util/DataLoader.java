package com.cytavel.gifttalk.util;

import android.app.Activity;

import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.UserInfoRequest;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Brings a screen's stored data up to date before the screen reads it: the signed-in user is
 * read again from the server (changes made on other screens) and stored.
 */
public class DataLoader {

    /** Told on the main thread when the stored data may be read and shown. */
    public interface Callback {
        void onReady();
    }

    /**
     * Calls back once the user is stored again; when nobody is signed in, or the server cannot be
     * reached, at once with the data stored before.
     */
    public static void run(Activity activity, final Callback callback) {
        final AccountManager account = AccountManager.getInstance(activity);
        // Signed out: nothing to refresh, so the callback runs at once on the calling thread.
        if (!account.isLoggedIn()) {
            callback.onReady();
            return;
        }
        ApiClient.create(activity, UserInfoRequest.class).getUserInfo(new ApiCallback<ApiObject<User>>(activity) {
            @Override
            public void onSuccess(ApiObject<User> result, Response response) {
                // An answer without data keeps the stored user instead of clearing it.
                if (result.getData() != null) {
                    account.saveUser(result.getData());
                }
                callback.onReady();
            }

            @Override
            public void onFailure(RetrofitError error) {
                // A failed refresh still lets the screen go on with the stored data; the error is
                // not passed on.
                callback.onReady();
            }
        });
    }
}
