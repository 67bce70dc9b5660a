// Stand-in for the ShareSDK sign-in/sharing service (not served by any registry): only the members the app calls.
package cn.sharesdk.framework;

/**
 * The signed-in account a platform keeps. Nobody can sign in here, so it is always empty.
 */
public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }
}
