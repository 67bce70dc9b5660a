/*
 * Maps incoming URIs to app screens. The base router turns each @Route method here into a config
 * key of priority, match depth, scheme, host and path, and turns each request URI into a key of
 * scheme, host and path. It then asks isRouterKeyMatch whether the two keys agree. Most handlers
 * that start an activity first check whether the URI demands login, then build an Intent for the
 * target activity, apply any cached intent flags and start it. The generic /page route picks a
 * RouterPage by the type query parameter and reads that enum constant's own @Route to validate
 * parameters and redirect.
 */
package com.evsato.android.application.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evsato.android.common.AccountManager;
import com.evsato.android.base.router.BaseRouterTable;
import com.evsato.android.base.router.Route;
import com.evsato.android.base.router.hooks.RequestHooks;
import com.evsato.android.base.router.callback.RouterCallback;
import com.evsato.android.module.category.activity.PostListChannelActivity;
import com.evsato.android.module.category.activity.PostListCollectionActivity;
import com.evsato.android.module.function.webview.activity.BrowserActivity;
import com.evsato.android.module.post.activity.PostActivity;
import com.evsato.android.module.product.activity.ProductActivity;

import java.lang.reflect.Field;

public class RouterTable extends BaseRouterTable {

    public static final String SCHEME_DEFAULT = "evsato";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    public static final String PARAM_BROWSER_SHARE_FLAG = "share_flag";

    /**
     * Each PAGE_ value is the name of a RouterPage constant, so these are exactly the strings
     * launchPage accepts in the type query parameter.
     */
    public static final String PAGE_MORE = RouterPage.more.name();

    public static final String PAGE_BROWSER = RouterPage.url.name();
    public static final String PAGE_NOTIFICATION = RouterPage.Notification.name();
    public static final String PAGE_FEEDBACK = RouterPage.Feedback.name();
    public static final String PAGE_ABOUT = RouterPage.About.name();
    public static final String PAGE_LOGIN_MOBILE = RouterPage.Login.name();
    public static final String PAGE_LOGIN_MASK = RouterPage.LoginMask.name();
    public static final String PAGE_IDENTIFY = RouterPage.Identify.name();
    public static final String PAGE_TYPE_INVITE = RouterPage.TypeInvite.name();
    public static final String PAGE_SET_USERNAME = RouterPage.ChangeUserName.name();
    public static final String PAGE_POST_COLLECTION = RouterPage.topic_all.name();
    public static final String PAGE_POST_LIST_COLLECTION = RouterPage.topic.name();
    public static final String PAGE_POST = RouterPage.post.name();
    public static final String PAGE_PRODUCT_COLLECTION = RouterPage.ProductCollection.name();
    public static final String PAGE_PRODUCT = RouterPage.item.name();
    public static final String PAGE_POST_COMMENT_LIST = RouterPage.PostCommentList.name();
    public static final String PAGE_FAV_ITEM_LIST_EDIT = RouterPage.FavProductCollection.name();

    public static final String PAGE_SEARCH = RouterPage.Search.name();
    public static final String PAGE_INVITATION_CODE = RouterPage.code_fill.name();

    public static final String PAGE_MAIN = RouterPage.Main.name();
    public static final String PAGE_TYPE_USER_INFORMATION = RouterPage.UserInformation.name();

    public static final String PAGE_TOUR = RouterPage.tour.name();
    public static final String PAGE_BILLBOARD = RouterPage.billboard.name();
    public static final String PAGE_REGISTER = RouterPage.register.name();
    public static final String PAGE_AUTH_CODE = RouterPage.auth_code.name();
    public static final String PAGE_SET_PSW = RouterPage.set_psw.name();

    public static final String PATH_ACTION      = "/action";
    public static final String PATH_SHARE_URL   = "/share-url";         //分享链接
    public static final String PATH_SHARE_APP   = "/share-app";         //分享app
    public static final String PATH_NOTIFY      = "/notify";            //通知
    public static final String PATH_SIGNIN      = "/signin";            //签到

    /**
     * A segment wrapped in braces is a placeholder that isRouterKeyMatch accepts for any text in
     * that position.
     */
    public static final String PATH_POSTS       = "/posts/{id}";        //内定规则: 只支持前两段的路由（posts/id）
    public static final String PATH_TAGS        = "/tags/{id}";         //内定规则: 只支持前两段的路由（tags/id）
    public static final String PATH_TOPICS      = "/topics/{id}";       //内定规则: 只支持前两段的路由（topics/id）
    public static final String PATH_ITEMS       = "/items/{id}";        //内定规则: 只支持前两段的路由（items/id）
    public static final String PATH_ITEM        = "/items/";
    public static final String PATH_PAGE        = "/page";
    public static final String PATH_REQUEST     = "/request";

    public static final String ACTION_LIKE_ITEM                 = "like_item";
    public static final String ACTION_RUNTIME_INFO              = "get_runtime_info";

    public static final String JS_CALLBACK                      = "callback";
    public static final String ACTION_LIKE_ITEM_PARAM_LIKED     = "liked";
    public static final String ACTION_LIKE_ITEM_PARAM_ITEM_ID   = "item_id";

    public static final String PATH_SHARE_URL_PARAM_TEXT        = "text";
    public static final String PATH_SHARE_URL_PARAM_TITLE       = "title";
    public static final String PATH_SHARE_URL_PARAM_URL         = "url";
    public static final String PATH_SHARE_URL_PARAM_IMAGE_URL   = "imageUrl";
    public static final String PATH_SHARE_URL_PARAM_TARGET      = "target";

    public static final String PARAM_URL                        = "url";        //url String

    /**
     * PATH_PARAM picks the RouterPage for the /page route; PATH_PARAM_LOGIN is the query parameter
     * that, when set to exactly true, makes needLogin require a signed-in user.
     */
    public static final String PATH_PARAM                       = "type";
    public static final String PATH_PARAM_LOGIN                 = "login";

    public static final String PATH_REDIRECT_PARAM              = "redirect_url";
    public static final String PATH_IDENTIFY_PARAM              = "finish_direct";


    //======================从uri中获取路由key==============================================
    @Override
    protected String getRouterKey(Uri uri) {
        // A missing host becomes empty so the key always keeps three fields, which
        // isRouterKeyMatch indexes by position. Example: an evsato URI with host h and path
        // /items/42 gives evsato|h|/items/42.
        String host = uri.getHost();
        if (host == null) {
            host = "";
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(uri.getScheme()).append("|")
                .append(host).append("|")
                .append(uri.getPath());
        return buffer.toString();
    }


    //=======================从配置中生成路由key匹配的路由===============================
    @Override
    protected String getRouterKey(Route attribute) {
        // Routes that leave the scheme empty are keyed, and therefore matched, as the evsato
        // scheme.
        String de_scheme = attribute.scheme();
        if (TextUtils.isEmpty(de_scheme)) {
            de_scheme = SCHEME_DEFAULT;
        }

        StringBuffer buffer = new StringBuffer();
        // Config keys carry two leading fields that request keys lack, priority then matchDepth,
        // so the scheme sits at index 2 here but at index 0 in a request key. Example: the topics
        // route with priority 0 gives 0|2|evsato|h|/topics/{id}.
        buffer.append(attribute.priority() + "").append("|")
                .append(attribute.matchDepth()).append("|")
                .append(de_scheme).append("|")
                .append(attribute.host()).append("|")
                .append(attribute.path());
        return buffer.toString();
    }

    @Override
    protected int getPriority(String routeKey) {
        // Only config keys start with a priority; given a request key, parseInt would receive the
        // scheme and throw NumberFormatException.
        String[] parts = routeKey.split("\\|");
        return Integer.parseInt(parts[0]);
    }

    //=============================判断当前的uri是否匹配===================================
    @Override
    protected boolean isRouterKeyMatch(String request_routeKey, String config_routeKey) {
        // The limit -1 keeps trailing empty fields, so a route with an empty host and path still
        // splits into five parts and config_parts[4] exists.
        String[] config_parts = config_routeKey.split("\\|", -1);
        int matchDepth = Integer.valueOf(config_parts[1]);
        String config_scheme = config_parts[2];
        String config_host = config_parts[3];
        String config_path = config_parts[4];

        String[] request_parts = request_routeKey.split("\\|", -1);
        String request_scheme = request_parts[0];
        String request_host = request_parts[1];
        String request_path = request_parts[2];

        if ((config_scheme.equals(request_scheme) && TextUtils.isEmpty(config_host))
                || (request_host != null && isHostMatch(request_host, config_host))) { // scheme匹配（优先判断是否为同一scheme）or scheme不匹配（再判断host是否匹配）
            // Depth 0 accepts any path, which lets the host-less browser routes catch every http
            // or https link.
            if (matchDepth == 0) { // 无需匹配路径
                return true;
            } else {
                try {
                    // Paths begin with a slash, so split yields an empty first element and the
                    // loop starts at index 1. Segment counts must be equal: /items/{id} splits
                    // into three parts, so /items/42 matches, with items equal and {id} accepting
                    // 42, while /items/42/reviews has four parts and fails.
                    String[] config_subFragment = config_path.split("/");
                    String[] request_subFragment = request_path.split("/");
                    if (config_subFragment.length == request_subFragment.length) {
                        for (int i = 1; i <= matchDepth; i++) { // 匹配后续要求的深度, 从序号1开始
                            if (config_subFragment[i].equals(request_subFragment[i]) || config_subFragment[i].matches("\\{.*\\}"))
                                continue;
                            else
                                return false;
                        }
                        return true;
                    }
                } catch (Exception e) {
                    // A matchDepth larger than the number of segments throws
                    // ArrayIndexOutOfBoundsException, which is printed here and ends as no match.
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    private boolean isHostMatch(String request_host, String config_host) {
        // A route without a host is matched by its scheme only.
        if (TextUtils.isEmpty(config_host)) {
            return false;
        }
        // The host matches exactly or as a subdomain. For example, "m.evsato.com" matches
        // "evsato.com", but "xmaimenghuo.com" does not because of the required dot.
        return request_host.equals(config_host) || request_host.endsWith("." + config_host);
    }


    //===============================无范围的路由表===============================================

    @Route(
            path = PATH_PAGE
    )
    public void launchPage(Context context, Uri uri, RouterCallback routerCallback) throws IllegalAccessException, NoSuchFieldException {
        // The login check runs before type is read, so a user who is not signed in is sent to
        // login even when type names no page.
        if (needLogin(context,uri)) return;

        String param = uri.getQueryParameter(PATH_PARAM);
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException when type is absent; neither is caught in this method.
        RouterPage page = RouterPage.valueOf(param);
        if (page != null){
            // Enum constants are public static fields, so the @Route placed on the constant itself
            // can be read through reflection. Without that annotation, no parameters are checked
            // and no redirect applies.
            Field annotField = page.getClass().getField(page.name());
            Route route = annotField.getAnnotation(Route.class);
            if (route != null){
                // isParamValid is the base-class check of the URI against the route's declared
                // requirements; a failure aborts with IllegalAccessException before any activity
                // starts.
                boolean isValid = isParamValid(route, uri);
                if (!isValid) throw new IllegalAccessException("lack of required params");
            }

            if (route != null){
                String params_redirect = route.redirectUrl();
                if (!TextUtils.isEmpty(params_redirect)){
                    // A redirect replaces the URI as a whole, so the activity receives the
                    // redirect target as its data and the original query parameters are not passed
                    // on.
                    uri = Uri.parse(params_redirect);
                }
            }

            // The target activity comes from the enum constant, so a new page needs a RouterPage
            // constant rather than a new method here.
            Class routerClass = page.getRouterClass();
            Intent intent = new Intent(context, routerClass);
            intent.setData(uri);
            // Flags are applied last, just before the start, so any cached flags replace whatever
            // the intent carried.
            checkIntentFlag(intent);
            context.startActivity(intent);
        }
    }

    /**
     * Two-segment topic paths open the post list collection; because a host is named, links to
     * that host or its subdomains match under any scheme.
     */
    @Route(
            scheme = SCHEME_DEFAULT,
            host = "www.shop.example",
            path = PATH_TOPICS,
            matchDepth = 2
    )
    public void topics(Context context, Uri uri, RouterCallback routerCallback) throws IllegalAccessException, NoSuchFieldException {
        if (needLogin(context,uri)) return;
        Class routerClass = PostListCollectionActivity.class;
        Intent intent = new Intent(context, routerClass);
        intent.setData(uri);
        checkIntentFlag(intent);
        context.startActivity(intent);
    }

    /**
     * Tag paths open the channel post list; matching works the same way as for topics.
     */
    @Route(
            scheme = SCHEME_DEFAULT,
            host = "www.shop.example",
            path = PATH_TAGS,
            matchDepth = 2
    )
    public void tags(Context context, Uri uri, RouterCallback routerCallback) throws IllegalAccessException, NoSuchFieldException {
        if (needLogin(context,uri)) return;
        Class routerClass = PostListChannelActivity.class;
        Intent intent = new Intent(context, routerClass);
        intent.setData(uri);
        checkIntentFlag(intent);
        context.startActivity(intent);
    }

    /**
     * Post paths open the post screen with the full URI as the intent data.
     */
    @Route(
            scheme = SCHEME_DEFAULT,
            host = "www.shop.example",
            path = PATH_POSTS,
            matchDepth = 2
    )
    public void posts(Context context, Uri uri, RouterCallback routerCallback) throws IllegalAccessException, NoSuchFieldException {
        if (needLogin(context,uri)) return;
        Class routerClass = PostActivity.class;
        Intent intent = new Intent(context, routerClass);
        intent.setData(uri);
        checkIntentFlag(intent);
        context.startActivity(intent);
    }

    /**
     * Items from the custom scheme and from http both go through product after the login check, so
     * the two routes open the product screen in the same way.
     */
    @Route(
            scheme = SCHEME_DEFAULT,
            host = "www.shop.example",
            path = PATH_ITEMS,
            matchDepth = 2
    )
    public void items(Context context, Uri uri, RouterCallback routerCallback) throws IllegalAccessException, NoSuchFieldException {
        if (needLogin(context,uri)) return;
        product(context, uri);
    }

    /**
     * Although it is declared for http, this route names a host, so isRouterKeyMatch compares only
     * the host and the path; its matching is therefore the same as for items.
     */
    @Route(
            scheme = SCHEME_HTTP,
            host = "www.shop.example",
            path = PATH_ITEMS,
            matchDepth = 2
    )
    public void itemsFromHttp(Context context, Uri uri, RouterCallback routerCallback) throws IllegalAccessException, NoSuchFieldException {
        if (needLogin(context,uri)) return;
        product(context, uri);
    }


    /**
     * Shared launcher for item routes; callers run needLogin first, since this method does not.
     */
    private void product(Context context, Uri uri) {
        Class routerClass = ProductActivity.class;
        Intent intent = new Intent(context, routerClass);
        intent.setData(uri);
        checkIntentFlag(intent);
        context.startActivity(intent);
    }


    //===============================私有方法=====================================================
    private boolean needLogin(Context context,Uri uri){
        // Login is required only when the login parameter is exactly true (case-sensitive) and no
        // user is stored. The full URI string is passed to Router.login, and returning true tells
        // the caller to stop.
        String param = uri.getQueryParameter(PATH_PARAM_LOGIN);
        if (!TextUtils.isEmpty(param) && param.equals("true")) {
            if (AccountManager.getInstance(context).getUser() == null){
                Router.login(context,uri.toString());
                return true;
            }
        }
        return false;
    }

    private void checkIntentFlag(Intent intent){
        try {
            // The cached value must be an Integer; any other type fails the cast, which is
            // printed, and the intent starts without cached flags. setFlags replaces all existing
            // flags rather than adding to them.
            Object cache = Router.getCache("intent_flag");
            if (cache != null){
                int flag = (int) cache;
                intent.setFlags(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //===============================js回调===============================================
    public void jsGetData(Context context, Uri uri, RouterCallback routerCallback){
    }

    //===============================Webview特殊路由===============================================
    @Route(path = PATH_ACTION)
    public void webviewActionGetRuntimeInfo(Context context, Uri uri, RouterCallback routerCallback){
        // Only registers a listener that the callback's request hooks run before a request; this
        // handler starts no activity.
        routerCallback.addListener(new RequestHooks.PreRequestListener() {
            @Override
            public void onPreRequest(Context context) {
                Log.d("test", "on callback--------");
            }
        });
    }
    
    /**
     * Shares PATH_ACTION and every other key field with webviewActionGetRuntimeInfo, so both
     * produce the same config key.
     */
    @Route(path = PATH_ACTION)
    public void webviewActionLikeItem(Context context, Uri uri, RouterCallback routerCallback){
        if (needLogin(context,uri)) return;

    }

    /**
     * Lists title, text and url as required query parameters, the same kind of declaration that
     * launchPage checks with isParamValid for RouterPage constants.
     */
    @Route(
            path = PATH_SHARE_URL,
            requiredParams = {RouterTable.PATH_SHARE_URL_PARAM_TITLE, RouterTable.PATH_SHARE_URL_PARAM_TEXT, RouterTable.PATH_SHARE_URL_PARAM_URL}
    )
    public void webviewShareUrl(Context context, Uri uri, RouterCallback routerCallback){
    }

    @Route(
            path = PATH_SHARE_APP
    )
    public void webviewShareAPP(Context context, Uri uri, RouterCallback routerCallback){
    }

    @Route(
            path = PATH_NOTIFY
    )
    public void webviewNotify(Context context, Uri uri, RouterCallback routerCallback){
    }

    @Route(
            path = PATH_SIGNIN
    )
    public void webviewSignIn(Context context, Uri uri, RouterCallback routerCallback) {
    }

    //===============================浏览器匹配规则===============================================
    @Route(
            scheme = SCHEME_HTTP,
            matchDepth = 0,
            priority = 9
    )
    public void browserHttp(Context context, Uri uri, RouterCallback routerCallback){
        // Catch-all for http: no host and depth 0 let any http URI match here. Unlike the page
        // routes, it skips the login check and the cached intent flags, and builds its intent
        // through BrowserActivity.
        context.startActivity(BrowserActivity.createIntent(context, uri));
    }

    @Route(
            scheme = SCHEME_HTTPS,
            matchDepth = 0,
            priority = 9
    )
    public void browserHttps(Context context, Uri uri, RouterCallback routerCallback){
        // Same catch-all as browserHttp, for https links.
        context.startActivity(BrowserActivity.createIntent(context, uri));
    }
}
