package com.cytavel.gifttalk.request.user;

import android.content.Context;

import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.User;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.HashMap;
import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.PUT;

/**
 * Saves the signed-in user's nickname and avatar (RoboSpice): only the fields set on the given
 * user are sent, and the result is the user as the server now holds it.
 */
public class UserUpdateRequest extends SpiceRequest<User> {

    private final Context context;
    private final User user;

    public UserUpdateRequest(Context context, User user) {
        super(User.class);
        // The application context, so the request keeps no screen alive.
        this.context = context.getApplicationContext();
        this.user = user;
    }

    @Override
    public User loadDataFromNetwork() throws Exception {
        // A field that is null on the user is left out of the form rather than sent empty; with
        // both null the form has no fields.
        Map<String, String> fields = new HashMap<>();
        if (user.getNickname() != null) {
            fields.put("nickname", user.getNickname());
        }
        if (user.getAvatarURL() != null) {
            fields.put("avatar_url", user.getAvatarURL());
        }
        // The result is the answer's data as it comes, with no check for null.
        return ApiClient.create(context, UserService.class).updateUser(fields).getData();
    }

    interface UserService {
        @FormUrlEncoded
        @PUT("/users/me")
        ApiObject<User> updateUser(@FieldMap Map<String, String> fields);
    }
}
