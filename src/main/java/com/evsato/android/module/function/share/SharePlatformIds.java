package com.evsato.android.module.function.share;

import java.util.HashMap;

/**
 * ShareSDK platform names and the type strings of the QQ platforms.
 */
public class SharePlatformIds {

    /**
     * These must equal ShareSDK's platform names, since they select the platform.
     */
    public static final String WEIBO = "SinaWeibo";
    public static final String QQ = "QQ";
    public static final String QZONE = "QZone";
    public static final String WECHAT = "Wechat";
    public static final String WECHAT_MOMENTS = "WechatMoments";

    /**
     * The QQ and QZone type strings.
     */
    public static final String QQ_TYPE = "QQ";
    public static final String QZONE_TYPE = "QZone";

    /**
     * Dev info registered for a platform before each share: share through the platform's client.
     */
    public static final HashMap<String, Object> DEV_INFO = new HashMap<String, Object>();

    static {
        // The values are strings, not booleans.
        DEV_INFO.put("Enable", "true");
        DEV_INFO.put("ShareByAppClient", "true");
    }
}
