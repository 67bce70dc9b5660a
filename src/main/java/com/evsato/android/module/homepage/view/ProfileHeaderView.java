/*
 * The header of the profile page: an avatar, a user name, and two entries for credit points and
 * inviting friends. Clicks are routed by the login state from AccountManager. The avatar opens
 * user information or the login page. The invite entry either opens a web page or shows a
 * LoginDialog that uses the listener given to setOnTipLoginItemClick. setUserInfo fills the avatar
 * and name from a User, or with null resets them to the not-logged-in look.
 */
package com.evsato.android.module.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.common.AccountManager;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.component.view.ProfileFunctionView;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.user.view.LoginDialog;

public class ProfileHeaderView extends FrameLayout implements View.OnClickListener {

    // header views
    private NetImageView avatarView;
    private TextView usernameView;
    private ProfileFunctionView creditPointItem;
    private LoginDialog.LoginDialogListener tipLoginListener;
    private LoginDialog tipLoginPopup;

    // constructors
    public ProfileHeaderView(Context context) {
        super(context);
        initViews();
    }

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.fragment_profile_header, this);
        avatarView = (NetImageView) findViewById(R.id.avatar);
        // The bundled default photo shows until setUserInfo supplies an avatar URL.
        avatarView.setImageLocal(R.drawable.ig_profile_photo_default);
        usernameView = (TextView) findViewById(R.id.tv_username);
        avatarView.setOnClickListener(this);
        creditPointItem = (ProfileFunctionView) findViewById(R.id.my_credit_point_item);
        creditPointItem.setOnClickListener(this);
        findViewById(R.id.invite_friend_item).setOnClickListener(this);
    }

    // on click listener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // Login is checked on every click rather than cached, so the target follows the
                // current account state.
                if (AccountManager.getInstance(getContext()).isLoggedIn()) {
                    Router.page(getContext(), RouterTable.PAGE_TYPE_USER_INFORMATION);
                } else {
                    Router.page(getContext(), RouterTable.PAGE_LOGIN_MASK);
                }
                break;
            case R.id.my_credit_point_item:
                // The credit entry opens its web page through Router.browser whatever the login
                // state.
                Router.browser(getContext(), "http://www.giftshop.example/credit/gifts_v2?right_item_title=记录&right_item_callback=lwsApp.goCreditRecord()");
                break;
            case R.id.invite_friend_item:
                // Here a null user stands for not logged in, whereas the avatar case asks
                // isLoggedIn.
                if (AccountManager.getInstance(getContext()).getUser() == null) {
                    tipLoginPopup = new LoginDialog(getContext());
                    // The dialog is attached to the activity's decor view, so the view's context
                    // must be an Activity. The listener is set after show and is null if the host
                    // never called setOnTipLoginItemClick.
                    tipLoginPopup.show((ViewGroup) ((Activity) getContext()).getWindow().getDecorView());
                    tipLoginPopup.setOnItemClickListener(tipLoginListener);
                    return;
                } else {
                    Router.browser(getContext(), "http://www.giftshop.example/credit/my_invitation");
                }
                break;
            default:
                break;
        }
    }

    public void setOnTipLoginItemClick(LoginDialog.LoginDialogListener l) {
        this.tipLoginListener = l;
    }

    public LoginDialog.LoginDialogListener getOnTipLoginItemClickListener() {
        return tipLoginListener;
    }

    public void setUserInfo(User user) {
        if (user != null) {
            // TextUtils.isEmpty is true for both null and "", so either falls back to the default
            // image instead of loading a URL.
            if (TextUtils.isEmpty(user.getAvatarUrl())) {
                avatarView.setImageLocal(R.drawable.ig_profile_photo_default);
            } else {
                avatarView.setImageUrl(user.getAvatarUrl());
            }

            usernameView.setText(user.getNickname());
        } else {
            avatarView.setImageLocal(R.drawable.ig_profile_photo_default);
            usernameView.setText(R.string.not_login);
        }
    }

}
