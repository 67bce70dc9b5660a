// Stand-in for the ShareSDK sign-in/sharing service (not served by any registry): only the members the app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of a platform action (share, user info); action is the platform's action code.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
