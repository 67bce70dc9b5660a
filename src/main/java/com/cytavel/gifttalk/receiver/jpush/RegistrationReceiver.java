/*
 * Reacts to a push-registration broadcast by reading the JPush registration ID. If it is
 * non-empty, the ID is saved to the private "jpush" preferences under "registration_id" and then
 * sent to the server through JpushRequest. Success and failure are only logged, so a failed upload
 * is not retried here.
 */
package com.cytavel.gifttalk.receiver.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.network.JpushRequest;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.component.util.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistrationReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context context, Intent intent) {
        String registrationId = JPushInterface.getRegistrationID(context);
        // An empty ID means registration is not finished, so nothing is stored or sent and a later
        // broadcast must supply it.
        if (!TextUtils.isEmpty(registrationId)) {
            SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
            // commit writes synchronously, so the ID is on disk before the upload starts, even if
            // that upload fails.
            sp.edit().putString("registration_id", registrationId).commit();

            JpushRequest request = ApiClient.create(context, JpushRequest.class);
            // Retrofit runs this call asynchronously, so onReceive returns before either callback
            // method fires.
            request.pushRegistration(registrationId, new Callback<ApiObject>() {
                @Override
                public void success(ApiObject apiObject, Response response) {
                    Logger.info("push registration id success");
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.error(error.getMessage());
                }
            });
        }
    }
}
