package com.evsato.android.module.function.network.base;

import android.app.Activity;
import android.text.TextUtils;

import com.evsato.android.R;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.module.function.network.bean.ApiObject;

/**
 * Shows a failed request to the user: the server's message when it sent one, otherwise a
 * general network failure text.
 */
public class ErrorHandler {
    private final Activity activity;

    private ErrorHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new handler on every call; nothing is shared between activities.
     */
    public static ErrorHandler getInstance(Activity activity) {
        return new ErrorHandler(activity);
    }

    public void handle(ApiError error) {
        ApiObject body = error.getBody();
        // Unlike ApiError.getMessage, this never falls back to the RetrofitError's text, so the
        // user sees only server text or the fixed string.
        String message = body != null ? body.getMessage() : null;
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.net_error_request_failed);
        }
        ToastUtil.show(activity, message);
    }
}
