package com.evsato.android.application.router;

import android.content.Context;
import android.net.Uri;

import com.evsato.android.base.router.RouteBuilder;
import com.evsato.android.base.router.RouteResult;
import com.evsato.android.base.router.UriRouter;
import com.evsato.android.base.router.callback.RouteCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 路由，是为了解决android activity跳转难以管理和统一口的问题
 * 对于路由，他需要的是一份完整路由表， activity类名变动， 只需要更改此路由表，就可以完成变更，无需对其他的页面进行多次修改
 */
public class Router {

    public static final String KEY_INTENT_FLAG = "intent_flag";
    public static final String KEY_CATEGORIES_NAME = "categoriesName";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BILLBOARD = "billboard";

    /**
     * The map is created by whichever of get or set runs first, and it keeps each value only until
     * that value is read.
     */
    private Map<String, Object> cache;


    private Router() {
    }

    /**
     * The holder class is initialized on the first call here, so the singleton is built lazily and
     * JVM class initialization makes that creation happen only once.
     */
    private static Router getInstance() {
        return Inner.instance;
    }

    /**
     * 初始化匹配统一路由入口
     */
    public static void init() {
        // Every route, page and builder call below relies on UriRouter, and this is where it
        // receives the route table, so MyApplication.onCreate calls it early.
        UriRouter.register(new RouterTable());
    }

    /**
     * 路由统一入口， 此处会根据路由表或者本地路由 直接打开相关页面， 如果未匹配到任何本地或者路由表页面则直接不会弹出任何页面
     *
     * @param context 当前activity
     * @param url     路由地址
     * @return 是否匹配成功
     */
    public static RouteResult route(Context context, String url) {
        // A null url returns NOT_MATCHED without touching UriRouter; any other string goes through
        // Uri.parse, which does not reject malformed input.
        return url == null ? RouteResult.NOT_MATCHED :  UriRouter.open(context, Uri.parse(url));
    }

    /**
     * 路由统一入口， 此处会根据路由表或者本地路由 直接打开相关页面， 如果未匹配到任何本地或者路由表页面则直接不会弹出任何页面
     *
     * @param context 当前activity
     * @param url     路由地址
     * @param callback 转发回调
     * @return 是否匹配成功
     */
    public static RouteResult route(Context context, String url, RouteCallback callback) {
        return url == null ? RouteResult.NOT_MATCHED : UriRouter.open(context, Uri.parse(url), callback);
    }

    /**
     * 路由统一入口， 此处会根据路由表或者本地路由 直接打开相关页面， 如果未匹配到任何本地或者路由表页面则直接不会弹出任何页面
     *
     * @param context 当前activity
     * @param uri     路由地址
     * @return 是否匹配成功
     */
    public static RouteResult route(Context context, Uri uri) {
        // Unlike the String overloads, this one has no null check, and the uri goes straight to
        // UriRouter.
        return  UriRouter.open(context, uri);
    }

    /**
     * 路由统一入口， 此处会根据路由表或者本地路由 直接打开相关页面， 如果未匹配到任何本地或者路由表页面则直接不会弹出任何页面
     *
     * @param context 当前activity
     * @param uri     路由地址
     * @param callback 转发回调
     * @return 是否匹配成功
     */
    public static RouteResult route(Context context, Uri uri, RouteCallback callback) {
        return UriRouter.open(context, uri, callback);
    }

    /**
     * 根据key，读取缓存
     *
     * @param key 索引key
     * @return 对应值
     */
    public static Object getCache(String key) {
        return getInstance().getCacheInternal(key);
    }

    /**
     * 根据key, 设置缓存
     *
     * @param key   索引key
     * @param value 缓存值
     */
    public static void setCache(String key, Object value) {
        getInstance().setCacheInternal(key, value);
    }

    /**
     * 根据key，读取缓存
     *
     * @param key 索引key
     * @return 对应值
     */
    public Object getCacheInternal(String key) {
        // Reading removes the entry, so the cache is a one-shot handoff: after setCache("title",
        // "A"), the first getCache("title") returns "A" and the second returns null.
        if (cache == null) {
            cache = new HashMap<>();
        }
        Object value = cache.get(key);
        // A stored null looks the same as a missing key and is left in the map.
        if (value != null) {
            cache.remove(key);
        }
        return value;
    }

    /**
     * 根据key, 设置缓存
     *
     * @param key   索引key
     * @param value 缓存值
     */
    public void setCacheInternal(String key, Object value) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        // A second set under the same key overwrites the first value, even if that value was never
        // read.
        cache.put(key, value);
    }

    /**
     * 获取路由path
     *
     * @param uri 路由uri
     * @return 路由地址
     */
    public static String getPath(Uri uri) {
        return uri.getPath();
    }

    /**
     * 获取跳转类型
     *
     * @param uri 路由uri
     * @return 类型
     */
    public static String getType(Uri uri) {
        // Reads the type query parameter, the same one that onPage and page write; it returns null
        // when the URI has none.
        return uri.getQueryParameter("type");
    }

    public static RouteBuilder builder(Context context) {
        return new RouteBuilder(context);
    }


    // uri builder
    public static RouteBuilder onPage(Context context, String type) {
        // This builds evsato:/page?type=..., the same shape that page() uses, but the caller
        // adds parameters and opens it.
        return builder(context)
                .scheme("evsato")
                .path("/page")
                .param("type", type);
    }

    // 页面跳转

    public static boolean page(Context context, String type) {
        return page(context, type, false);
    }

    public static boolean page(Context context, String type, boolean isLogin) {
        return page(context, type, isLogin, null);
    }

    public static boolean page(Context context, String type, HashMap<String, String> parameters) {
        return page(context, type, false, parameters);
    }

    /**
     * Every page overload ends here. For type X with isLogin false, it sets type X and login
     * false, then adds each extra entry as another parameter in HashMap iteration order, which is
     * unspecified.
     */
    public static boolean page(Context context, String type, boolean isLogin, HashMap<String, String> parameters) {
        RouteBuilder builder = builder(context)
                .scheme("evsato")
                .path("/page")
                .param("type", type)
                .param("login", isLogin);
        if (parameters != null) {
            Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.param(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().open();
    }

    public static RouteBuilder onShareApp(Context context) {
        return builder(context)
                .scheme("evsato")
                .path("/share-app");
    }

    public static RouteBuilder onShareUrl(Context context) {
        return builder(context)
                .scheme("evsato")
                .path("/share-url");
    }

    // 处理推送通知
    public static RouteBuilder onNotify(Context context) {
        return builder(context)
                .scheme("evsato")
                .path("/notify");
    }

    // 处理签到
    public static RouteBuilder onSignIn(Context context) {
        return builder(context)
                .scheme("evsato")
                .path("/signin");
    }

    // 处理行为跳转
    public static RouteBuilder onAction(Context context) {
        return builder(context)
                .scheme("evsato")
                .path("/action");
    }


    // 话题
    public static boolean topics(Context context, int topicId) {
        return builder(context).scheme("evsato")
                .host("www.shop.example")
                .path("/topics/{id}".replace("{id}", topicId + ""))
                .build()
                .open();
    }

    // 标签
    public static boolean tags(Context context, String id) {
        // String.replace throws NullPointerException for a null replacement, so id must be
        // non-null here, as in posts and product.
        return builder(context).scheme("evsato")
                .host("www.shop.example")
                .path("/tags/{id}".replace("{id}", id))
                .build()
                .open();
    }

    public static boolean productCollection(Context context, String id) {
        // The only difference from productSubCollection is collection_type 1 versus 2; both open
        // the PAGE_PRODUCT_COLLECTION page with the given id.
        return onPage(context, RouterTable.PAGE_PRODUCT_COLLECTION)
                .param("id", id)
                .param("collection_type", "1")
                .build()
                .open();
    }
    public static boolean productSubCollection(Context context, String id) {
        return onPage(context, RouterTable.PAGE_PRODUCT_COLLECTION)
                .param("id", id)
                .param("collection_type", "2")
                .build()
                .open();
    }

    // 帖子
    public static boolean posts(Context context, String id) {
        return builder(context).scheme("evsato")
                .host("www.shop.example")
                .path("/posts/{id}".replace("{id}", id))
                .build()
                .open();
    }

    // 商品
    public static boolean product(Context context, String id) {
        return builder(context).scheme("evsato")
                .host("www.shop.example")
                .path("/items/{id}".replace("{id}", id))
                .build()
                .open();
    }

    // 评论列表
    public static boolean postCommentList(Context context, String postsId) {
        return onPage(context, RouterTable.PAGE_POST_COMMENT_LIST)
                .param("id", postsId)
                .build()
                .open();
    }

    // 浏览器
    public static boolean browser(Context context, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        // This overload always asks for login true; the three-argument overload lets the caller
        // pass false.
        return page(context, RouterTable.PAGE_BROWSER, true, params);
    }

    // 浏览器
    public static boolean browser(Context context, String url, boolean login) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        return page(context, RouterTable.PAGE_BROWSER, login, params);
    }

    // 登录跳转
    public static boolean login(Context context, String redirectUrl) {
        // This opens the same page as login(Context) but adds redirect_url; the redirect-free
        // version goes through page() and so also sets login false.
        return onPage(context, RouterTable.PAGE_LOGIN_MASK)
                .param("redirect_url", redirectUrl)
                .build()
                .open();
    }

    // 登录跳转
    public static boolean login(Context context) {
        return page(context, RouterTable.PAGE_LOGIN_MASK);
    }
    // 手机登录跳转
    public static boolean mobileLogin(Context context, String redirectUrl) {
        return onPage(context, RouterTable.PAGE_LOGIN_MOBILE)
                .param("redirect_url", redirectUrl)
                .build()
                .open();
    }

    // 选择用户类型跳转
    public static boolean userType(Context context, boolean finishDirect) {
        return onPage(context, RouterTable.PAGE_IDENTIFY)
                .param("finish_direct", finishDirect)
                .build()
                .open();
    }



    // 单例持有类
    private static class Inner {
        public static final Router instance = new Router();
    }
}
