/*
 * Shows the signed-in user's profile and lets them log out, open the nickname page, or replace the
 * avatar. Each onStart fetches user info, stores it in AccountManager, fills the avatar, nickname
 * and phone views, then requests the bind-mobile message, which may overwrite the phone text.
 * Choosing a photo starts a square crop of at most 1080 pixels, and a successful crop is uploaded;
 * the upload reply reloads the profile and posts event 4. A successful logout posts event 21 and
 * finishes, while event 3 from elsewhere refreshes the shown nickname.
 */
package com.evsato.android.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.upload.AvatarUploader;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Message;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.LogoutRequest;
import com.evsato.android.module.function.network.request.RequestsRequest;
import com.evsato.android.module.function.network.request.UserInfoRequest;
import com.soundcloud.android.crop.Crop;

import de.greenrobot.event.EventBus;

import io.valuesfeng.picker.engine.GlideEngine;

import java.io.File;
import java.util.List;

import retrofit.client.Response;

public class MyInformationActivity extends TitleBaseActivity implements View.OnClickListener {
    private NetImageView headIcon;
    private TextView nicknameView;
    /**
     * Set from an event 3 payload or from the avatar upload reply; only the nickname view and the
     * event 4 payload read it.
     */
    private User currentUser;
    /**
     * Shows the mobile number, the unbind label, or a message from the bind-mobile request,
     * whichever was set last.
     */
    private TextView bindPhoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);

        getTitleBar().setTitle(R.string.my_information);

        headIcon = (NetImageView) findViewById(R.id.head_icon);
        nicknameView = (TextView) findViewById(R.id.nickname);

        bindPhoneView = (TextView) findViewById(R.id.bind_phone);

        TextView logout = (TextView) findViewById(R.id.logout);

        findViewById(R.id.rl_nickname).setOnClickListener(this);
        logout.setOnClickListener(this);
        findViewById(R.id.rl_head_icon).setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so event 3 updates reach this screen for
        // as long as it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the nickname page, picker or cropper refetches
        // the profile.
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.analytics.sdk.agent.AnalyticsTracker.startTrack("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.analytics.sdk.agent.AnalyticsTracker.endTrack("", null);
    }

    /**
     * Called only after user info loads, so when its message exists and is marked to show it
     * replaces the phone text in a different color; failures are only logged.
     */
    private void loadBindMobileCredit() {
        ApiClient.create(this, false,
                RequestsRequest.class)
                .requestBindMobileCredit(new ApiCallback(this) {
                    @Override
                    public void onSuccess(Object result, Response response) {
                        success((ApiObject<Message>) result, response);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        Logger.log(error.getErrorMessage());
                    }

                    public void success(ApiObject<Message> result, Response response) {
                        Message message = result.getData();
                        if (message != null && message.isShow()) {
                            bindPhoneView.setTextColor(getResources().getColor(R.color.time_text));
                            bindPhoneView.setText(message.getMessage());
                        }
                    }
                });
    }

    private void loadUserInfo() {

        // Failures are ignored and leave the views as they were.
        ApiClient.create(this, false,
                UserInfoRequest.class)
                .getUserInfo(new ApiCallback(this) {
                    @Override
                    public void onFailure(ApiError error) {

                    }

                    @Override
                    public void onSuccess(Object result, Response response) {
                        success((ApiObject<User>) result, response);
                    }

                    public void success(ApiObject<User> result, Response response) {
                        User user = result.getData();
                        AccountManager accountManager = AccountManager.getInstance(getContext());
                        // The fetched user is stored even when null, before the null check that
                        // guards the view updates.
                        accountManager.setUser(user);
                        if (user != null) {
                            //设置用户头像
                            if (TextUtils.isEmpty(user.getAvatarUrl())) {
                                headIcon.setImageLocal(R.drawable.ig_profile_photo_default);
                            } else {
                                headIcon.setImageUrl(user.getAvatarUrl());
                            }
                            //设置用户名
                            nicknameView.setText(user.getNickname());
                            boolean phoneUnbound = TextUtils.isEmpty(user.getMobile());
                            if (phoneUnbound){
                                bindPhoneView.setText(R.string.unbind);
                            }else {
                                bindPhoneView.setText(user.getMobile());
                            }
                        }

                        // Runs even when the returned user is null, so the bind-mobile message can
                        // still be requested.
                        loadBindMobileCredit();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout://注销
                ApiClient.create(this, false,
                        LogoutRequest.class)
                        .requestLogout(new LogoutCallback(this));
                break;
            case R.id.rl_head_icon://更改用户头像
                // A single-choice picker with camera enabled; its result returns to
                // onActivityResult under REQUEST_PICK_PHOTO.
                io.valuesfeng.picker.Picker.from(this)
                        .singleChoice()
                        .enableCamera(true)
                        .setEngine(new GlideEngine(R.drawable.gallery_loading))
                        .forResult(REQUEST_PICK_PHOTO);
                break;
            case R.id.rl_nickname://更改用户名字
                Router.page(this, RouterTable.PAGE_SET_USERNAME);
                break;
        }
    }

    private class LogoutCallback extends ApiCallback {

        protected LogoutCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(Object result, Response response) {
            // Event 21 announces the logout to subscribers before this screen closes.
            EventBus.getDefault().post(new EventMessage(21));
            finish();
        }

        @Override
        public void onFailure(ApiError error) {
            success(null, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventMessage event) {
        int id = event.getId();
        switch (id) {
            case 3: //用户信息更改
                // The payload is cast to User, so event 3 must carry one; only the nickname view
                // is refreshed from it.
                currentUser = (User) event.getData();
                nicknameView.setText(currentUser.getNickname());
                break;
        }
    }

    /**
     * Reuses the crop library's pick code so the picker result can be told apart from
     * Crop.REQUEST_CROP in onActivityResult.
     */
    private static final int REQUEST_PICK_PHOTO = Crop.REQUEST_PICK;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
            //获取选择的图片的路径
            Logger.log("beaginCrop");
            // Only the first chosen item is cropped, matching the single-choice picker.
            List list = io.valuesfeng.picker.utils.PicturePickerUtils.obtainResult(result);
            beginCrop((Uri) list.get(0));
        } else if (requestCode == Crop.REQUEST_CROP) { // 裁剪结果
            Logger.log("gandleCrop");
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // Crops into a fixed file named cropped in the cache directory, replaced on each crop; the
        // output is square and at most 1080 by 1080.
        Crop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped")))
                .asSquare().withMaxSize(1080, 1080).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // A cancelled crop, neither OK nor RESULT_ERROR, does nothing.
        if (resultCode == RESULT_OK) {
            //上传头像
            AvatarUploader.upload(this, new File(Crop.getOutput(result).getPath()), new ApiCallback(this) {
                @Override
                public void onSuccess(Object result, Response response) {
                    success((ApiObject<User>) result, response);
                }

                @Override
                public void onFailure(ApiError error) {
                    ToastUtil.show(getContext(), R.string.avatar_upload_failed);
                }

                public void success(ApiObject<User> result, Response response) {
                    // The uploaded user is kept and broadcast as event 4, and the profile is
                    // reloaded so the views pick up the new avatar.
                    currentUser = result.getData();
                    loadUserInfo();
                    EventBus.getDefault().post(new EventMessage(4, currentUser));
                }
            });
        } else if (resultCode == Crop.RESULT_ERROR) { // 裁剪出错
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
