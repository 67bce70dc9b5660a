/*
 * Lists the routable screens as enum constants, each pairing a page type string from RouterTable
 * with the Activity class that shows it. The type is the same value that Router's page helpers
 * write into the type query parameter of evsato:/page, and getRouterClass gives the class to
 * launch for it. Some constants carry a PageConfig annotation with either a paramKey, such as url,
 * topic_id, post_id or item_id, or a fixed url. In Java, an annotation on an enum constant is read
 * through that constant's Field by reflection, not through the enum value.
 */
package com.evsato.android.application.router;

import android.app.Activity;

import com.evsato.android.base.router.PageConfig;
import com.evsato.android.module.category.activity.PostCollectionActivity;
import com.evsato.android.module.category.activity.PostListCollectionActivity;
import com.evsato.android.module.category.activity.ProductListActivity;
import com.evsato.android.module.credit.activity.CreditInviteActivity;
import com.evsato.android.module.favourite.activity.FavItemListEditActivity;
import com.evsato.android.module.function.webview.activity.BrowserActivity;
import com.evsato.android.module.guide.activity.BillboardActivity;
import com.evsato.android.module.guide.activity.TourActivity;
import com.evsato.android.module.guide.activity.UserTypeSelectActivity;
import com.evsato.android.module.homepage.activity.MainActivity;
import com.evsato.android.module.notification.activity.NotificationActivity;
import com.evsato.android.module.post.activity.PostActivity;
import com.evsato.android.module.post.activity.PostCommentActivity;
import com.evsato.android.module.product.activity.ProductActivity;
import com.evsato.android.module.search.activity.SearchActivity;
import com.evsato.android.module.setting.activity.AboutActivity;
import com.evsato.android.module.setting.activity.FeedbackActivity;
import com.evsato.android.module.setting.activity.SettingActivity;
import com.evsato.android.module.share.activity.TypeInviteActivity;
import com.evsato.android.module.user.activity.ChangeUserNameActivity;
import com.evsato.android.module.user.activity.LoginActivity;
import com.evsato.android.module.user.activity.LoginMaskActivity;
import com.evsato.android.module.user.activity.MyInformationActivity;
import com.evsato.android.module.user.activity.RegisterActivity;
import com.evsato.android.module.user.activity.RegisterAuthCodeActivity;
import com.evsato.android.module.user.activity.SetPasswordActivity;

/**
 * 所有路由注册页面
 */
public enum RouterPage {
    // 设置
    more(RouterTable.PAGE_MORE, SettingActivity.class),

    // 浏览器
    @PageConfig(paramKey = "url")
    url(RouterTable.PAGE_BROWSER, BrowserActivity.class),

    // 通知
    Notification(RouterTable.PAGE_NOTIFICATION, NotificationActivity.class),

    // 反馈
    Feedback(RouterTable.PAGE_FEEDBACK, FeedbackActivity.class),

    // 关于
    About(RouterTable.PAGE_ABOUT, AboutActivity.class),

    // 登录
    Login(RouterTable.PAGE_LOGIN_MOBILE, LoginActivity.class),

    // 登录
    LoginMask(RouterTable.PAGE_LOGIN_MASK, LoginMaskActivity.class),

    // 用户类型
    Identify(RouterTable.PAGE_IDENTIFY, UserTypeSelectActivity.class),

    // 邀请好友
    TypeInvite(RouterTable.PAGE_TYPE_INVITE,TypeInviteActivity.class),

    // 用户资料
    UserInformation(RouterTable.PAGE_TYPE_USER_INFORMATION,MyInformationActivity.class),

    // 更改用户名
    ChangeUserName(RouterTable.PAGE_TYPE_USER_INFORMATION,ChangeUserNameActivity.class),

    // 搜索
    Search(RouterTable.PAGE_SEARCH, SearchActivity.class),

    // 首页
    Main(RouterTable.PAGE_MAIN, MainActivity.class),

    // 引导页
    tour(RouterTable.PAGE_TOUR, TourActivity.class),

    // bill board
    billboard(RouterTable.PAGE_BILLBOARD, BillboardActivity.class),

    // register
    register(RouterTable.PAGE_REGISTER, RegisterActivity.class),

    // register code
    auth_code(RouterTable.PAGE_AUTH_CODE, RegisterAuthCodeActivity.class),

    // set psw
    set_psw(RouterTable.PAGE_SET_PSW, SetPasswordActivity.class),

    // 话题全部
    topic_all(RouterTable.PAGE_POST_COLLECTION, PostCollectionActivity.class),

    // 话题详情
    @PageConfig(paramKey = "topic_id")
    topic(RouterTable.PAGE_POST_LIST_COLLECTION, PostListCollectionActivity.class),

    // 帖子详情
    @PageConfig(paramKey = "post_id")
    post(RouterTable.PAGE_POST, PostActivity.class),

    // 评论列表
    PostCommentList(RouterTable.PAGE_POST_COMMENT_LIST, PostCommentActivity.class),

    // 商品合集
    ProductCollection(RouterTable.PAGE_PRODUCT_COLLECTION, ProductListActivity.class),

    // 个人收藏夹
    FavProductCollection(RouterTable.PAGE_FAV_ITEM_LIST_EDIT, FavItemListEditActivity.class),

    // 填写邀请码
    code_fill(RouterTable.PAGE_INVITATION_CODE, CreditInviteActivity.class),

    // 我的邀请码
    @PageConfig(url = "http://www.shop.example/credit/my_invitation")
    invitation_code(RouterTable.PAGE_INVITATION_CODE, BrowserActivity.class),

    // 商品
    @PageConfig(paramKey = "item_id")
    item(RouterTable.PAGE_PRODUCT, ProductActivity.class);


    /**
     * Set once by the constructor and never changed, since the field is final.
     */
    private final String mType;
    /**
     * The bound makes the compiler check that each constant names an Activity subclass.
     */
    private final Class<? extends Activity> mClass;

    /**
     * Enum constructors are implicitly private, so only the constant list above calls this, once
     * per constant when the enum is initialized.
     */
    RouterPage(String type, Class<? extends Activity> cls) {
        mType = type;
        mClass = cls;
    }

    /**
     * Returns the class the constant was declared with; url and invitation_code both return
     * BrowserActivity.
     */
    public Class<? extends Activity> getRouterClass() {
        return mClass;
    }

    /**
     * This is the same string that Router passes as the "type" query parameter of
     * evsato:/page.
     */
    public String getType() {
        return mType;
    }
}
