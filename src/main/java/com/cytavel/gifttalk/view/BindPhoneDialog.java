/*
 * Shows the signed-in user's bound mobile number in an alert and, on the unbind button, sends the
 * unbind request. Success shows a toast and posts a CartEvent of type 1 on the default EventBus;
 * failure toasts the error's message. The activity given to newInstance is the context for the
 * account lookup, the alert, the API client, its callback and the toasts.
 */
package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.event.CartEvent;
import com.evsato.android.common.AccountManager;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.AccountRequest;

import de.greenrobot.event.EventBus;
import retrofit.client.Response;

/**
 * The signed-in user's bound mobile, with the choice to unbind it. After unbinding, a type-1
 * {@link CartEvent} tells the profile to read the user again.
 */
public class BindPhoneDialog {

    private final Activity activity;

    private BindPhoneDialog(Activity activity) {
        this.activity = activity;
    }

    public static BindPhoneDialog newInstance(Activity activity) {
        return new BindPhoneDialog(activity);
    }

    public void show() {
        // The user is read when show() runs, so the number shown is whatever the account holds
        // then; with no signed-in user the message is null and the alert shows only its title and
        // buttons.
        User user = AccountManager.getInstance(activity).getUser();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bind_phone_title)
                .setMessage(user == null ? null : user.getMobile())
                .setPositiveButton(R.string.bind_phone_unbind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs from the positive button; an AlertDialog button closes the alert by
                        // itself, so the alert is already gone when the request returns.
                        unbind();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void unbind() {
        ApiClient.create(activity, AccountRequest.class).unBindMobileRequest(new ApiCallback<ApiObject>(activity) {
            @Override
            public void onSuccess(ApiObject result, Response response) {
                ToastUtil.show(activity, R.string.bind_phone_unbound);
                EventBus.getDefault().post(new CartEvent(1));
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.show(activity, error.getMessage());
            }
        });
    }
}
