package com.evsato.android.module.function.network.base;

import android.app.Activity;
import android.content.Context;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback bound to the screen that made the request. Subclasses override the hooks they
 * need: onSuccess for the reply, onFailure(RetrofitError) and/or onFailure(ApiError) for errors.
 */
public class ApiCallback<T> implements Callback<T> {
    private final Context context;

    public ApiCallback(Context context) {
        // Kept until the reply. The hooks get it back through getContext() and getActivity().
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The context as an Activity, or null when the request was not made from one.
     */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void success(T result, Response response) {
        onSuccess(result, response);
    }

    /**
     * Calls onFailure(RetrofitError) first, then onFailure(ApiError).
     */
    @Override
    public void failure(RetrofitError error) {
        // Both hooks run for every error, so a subclass that overrides both gets two calls for one
        // failure.
        onFailure(error);
        onFailure(new ApiError(error));
    }

    public void onSuccess(T result, Response response) {
    }

    public void onFailure(RetrofitError error) {
    }

    public void onFailure(ApiError error) {
    }
}
