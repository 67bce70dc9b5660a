// Stand-in for the ShareSDK sign-in/sharing service (not served by any registry): only the members the app calls.
package cn.sharesdk.wechat.utils;

/**
 * Reported by the Wechat platforms when the Wechat client is not installed.
 */
public class WechatClientNotExistException extends Throwable {

    private static final long serialVersionUID = 1L;
}
