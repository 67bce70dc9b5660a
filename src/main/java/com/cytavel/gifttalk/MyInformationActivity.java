/*
 * Shows the signed-in user's profile: avatar, nickname and bound phone, plus a logout action. The
 * profile is read from the cache under USER_STORE_KEY on every start and on CartEvent type 1.
 * After it is drawn, a server request may replace the phone row's text with a message. Changing
 * the avatar runs pick, square crop and upload, then a user update whose returned User is written
 * back to the cache and drawn again. The bind-phone row is visible only when the bOtherLogin
 * preference is true.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.analytics.EventTracker;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Message;
import com.cytavel.gifttalk.event.CartEvent;
import com.evsato.android.common.EventMessage;
import com.evsato.android.module.function.network.bean.User;
import com.cytavel.gifttalk.network.LogoutRequest;
import com.cytavel.gifttalk.network.RequestsRequest;
import com.cytavel.gifttalk.request.upload.AvatarUploadRequest;
import com.cytavel.gifttalk.request.user.UserUpdateRequest;
import com.cytavel.gifttalk.util.DataLoader;
import com.evsato.android.component.util.Logger;
import com.tietie.foundation.PreferenceStore;
import com.evsato.android.component.util.SessionUtils;
import com.cytavel.gifttalk.view.BindPhoneDialog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.tietie.foundation.io.FileUploader;

import de.greenrobot.event.EventBus;

import java.io.File;

import retrofit.RetrofitError;
import retrofit.client.Response;
import com.evsato.android.module.user.activity.ChangeUserNameActivity;
import com.evsato.android.module.user.activity.RegisterActivity;

public class MyInformationActivity extends RetrofitBaseActivity implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView bindPhoneView;
    /**
     * Latest profile, read from the cache or returned by an update. It is null until the first
     * cache read, and while it is null a tap on the bind-phone row does nothing.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information_titled);
        getTitleBar().setTitle(R.string.my_information);

        avatarView = (ImageView) findViewById(R.id.head_icon);
        nicknameView = (TextView) findViewById(R.id.nickname);
        bindPhoneView = (TextView) findViewById(R.id.bind_phone);

        TextView logoutView = (TextView) findViewById(R.id.logout);

        findViewById(R.id.rl_nickname).setOnClickListener(this);
        logoutView.setOnClickListener(this);
        findViewById(R.id.rl_head_icon).setOnClickListener(this);
        findViewById(R.id.rl_bind_phone).setOnClickListener(this);

        // A false bOtherLogin preference hides the bind-phone row, so its click listener set above
        // can never fire.
        if (!PreferenceStore.getInstance(this).get("bOtherLogin", boolean.class)) {
            findViewById(R.id.rl_bind_phone).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_bind_phone).setVisibility(View.VISIBLE);
        }
        // Registered until onDestroy; only CartEvent type 1 acts here, and it reloads the profile.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The profile is re-read from cache on every start. Edits made in ChangeUserNameActivity
        // or RegisterActivity therefore appear on return.
        refreshProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks the server whether to show a message on the phone row. Failure is only logged and keeps
     * whatever text the row already has.
     */
    private void loadMobileCredit() {
        createService(RequestsRequest.class).requestBindMobileCredit(new ApiCallback(this) {

            @Override
            public void success(Object apiObject, Response response) {
                applyMessage((ApiObject<Message>) apiObject, response);
            }

            @Override
            public void onFailure(RetrofitError e) {
                Logger.debug(e.getMessage());
            }

            public void applyMessage(ApiObject<Message> apiObject, Response response) {
                Message message = apiObject.getData();
                // Only a present message with its show flag set replaces the mobile or unbind
                // text, and it is drawn in the time_text color.
                if (message != null && message.isShow()) {
                    bindPhoneView.setTextColor(getResources().getColor(R.color.time_text));
                    bindPhoneView.setText(message.getMessage());
                }
            }
        });
    }

    private void refreshProfile() {
        // The views are filled in onReady, and loadMobileCredit is started only after that, so a
        // shown credit message overwrites the phone text set just before.
        DataLoader.run(this, new DataLoader.Callback() {

            @Override
            public void onReady() {
                user = readCache("USER_STORE_KEY", User.class);
                // With no cached user, the views keep their current content, but the credit
                // request still runs.
                if (user != null) {
                    // Without an avatar URL, a bundled picture is chosen by the session's female
                    // flag.
                    if (TextUtils.isEmpty(user.getAvatarURL())) {
                        Picasso.with(MyInformationActivity.this).load(SessionUtils.getInstance(MyInformationActivity.this).isFemale() ? R.drawable.me_avatar_girl : R.drawable.me_avatar_boy)
                                .into(avatarView);
                    } else {
                        Picasso.with(MyInformationActivity.this).load(user.getAvatarURL()).into(avatarView);
                    }
                    // Concatenating with "" shows a missing nickname as the text "null" instead of
                    // passing null to setText.
                    nicknameView.setText(user.getNickname() + "");
                    // An empty mobile shows the unbind label; otherwise the number itself is
                    // shown.
                    if (TextUtils.isEmpty(user.getMobile())) {
                        bindPhoneView.setText(R.string.unbind);
                    } else {
                        bindPhoneView.setText(user.getMobile());
                    }
                }
                loadMobileCredit();
            }
        });
    }



    /**
     * Handles the avatar upload. On success, the key from the upload result becomes the avatar URL
     * of a new User sent through UserUpdateRequest, and UserEditListener handles that answer. On
     * failure, only a network toast is shown.
     */
    private class AvatarUploadListener implements RequestListener {

        @Override
        public void onRequestSuccess(Object o) {
            FileUploader.UploadResult response = (FileUploader.UploadResult) o;
            saveAvatar(response);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(MyInformationActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
        }

        public void saveAvatar(final FileUploader.UploadResult response) {
            getSpiceManager().execute(new UserUpdateRequest(MyInformationActivity.this, new User() {

                {
                    setAvatarURL(response.key);
                }

            }), new UserEditListener());
        }
    }

    /**
     * Takes the User returned by an update and replaces both the field and the cache entry with
     * it. It then tracks user_profile_edit and redraws the page from the cache. Failure only shows
     * a network toast, leaving the cache and the page unchanged.
     */
    private class UserEditListener implements RequestListener {

        @Override
        public void onRequestSuccess(Object o) {
            saveUser((User) o);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(MyInformationActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
        }

        public void saveUser(User user) {
            MyInformationActivity.this.user = user;
            writeCache("USER_STORE_KEY", MyInformationActivity.this.user);
            EventTracker.getInstance(MyInformationActivity.this).trackEvent("user", "user_profile_edit", 0);
            refreshProfile();
        }

    }

    /**
     * Success posts EventMessage 21 on the bus and closes this page; onFailure routes into the
     * same method with null arguments.
     */
    private class LogoutCallback extends ApiCallback {

        protected LogoutCallback(RetrofitBaseActivity context) {
            super(context);
        }

        @Override
        public void success(Object apiObject, Response response) {
            EventBus.getDefault().post(new EventMessage(21));
            finish();
        }

        @Override
        public void onFailure(RetrofitError e) {
            // A failed logout is handled exactly like a successful one: the sign-out EventMessage
            // 21 is posted and the page closes whatever the network result.
            success(null, null);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_head_icon:
                // Starts the image picker; its result returns to onActivityResult under
                // Crop.REQUEST_PICK.
                Crop.pickImage(this);
                break;
            case R.id.rl_nickname:
                // The rename happens in ChangeUserNameActivity; the new name shows when onStart
                // reloads the cache.
                intent = new Intent(this, ChangeUserNameActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_bind_phone:
                if (user != null) {
                    // A user without a mobile is sent to RegisterActivity; a user who already has
                    // one gets BindPhoneDialog instead.
                    if (TextUtils.isEmpty(user.getMobile())) {
                        intent = new Intent(this, RegisterActivity.class);
                        // RegisterActivity is opened with label 2 and request code 100.
                        // onActivityResult does not handle code 100.
                        intent.putExtra("label", 2);
                        startActivityForResult(intent, 100);
                    } else {
                        BindPhoneDialog.newInstance(this).show();
                    }
                }
                break;
            case R.id.logout:
                // The page closes only from LogoutCallback, once the request has ended either way.
                createService(LogoutRequest.class).requestLogout(new LogoutCallback(this));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only type 1 is handled; any other CartEvent type is ignored here.
     */
    public void onEventMainThread(CartEvent event) {
        if (event.getType() == 1) {
            refreshProfile();
        }
    }

    // REQUEST_PICK: an image was picked, REQUEST_CROP: the crop has finished
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_PICK is acted on only with RESULT_OK. REQUEST_CROP is acted on for any result
        // code, which handleCropResult then splits.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            Logger.debug("beaginCrop");
            // The picked image's Uri becomes the crop source.
            startCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            Logger.debug("gandleCrop");
            handleCropResult(resultCode, data);
        }
    }

    private void startCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the cache directory, replacing the
        // previous one; asSquare fixes the aspect ratio at one to one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            File file = new File(Crop.getOutput(result).getPath());
            // The upload key is built by createKey from "avatar" and the cropped file;
            // AvatarUploadListener receives the result.
            AvatarUploadRequest request = new AvatarUploadRequest(this, file, AvatarUploadRequest.createKey("avatar",file));
            getSpiceManager().execute(request, new AvatarUploadListener());
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getPageName() {
        // Fixed name this page reports through getPageName.
        return "me_profile";
    }
}
