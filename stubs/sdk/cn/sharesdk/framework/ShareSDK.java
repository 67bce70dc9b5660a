// Stand-in for the ShareSDK sign-in/sharing service (not served by any registry): only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Entry point of the sign-in/sharing service. No platform client app is installed on this
 * machine, so every platform it hands out fails its share and sign-in (see {@link Platform}).
 */
public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    /** Starts the service; nothing needs starting when no client is reachable. */
    public static void initSDK(Context context) {
    }

    /** Registers a platform's app keys; no client is reached, so they are not kept. */
    public static void setPlatformDevInfo(String platformName, HashMap<String, Object> devInfo) {
    }

    /** The platform with this name, the same instance on every call, as the service does. */
    public static synchronized Platform getPlatform(Context context, String platformName) {
        Platform platform = platforms.get(platformName);
        if (platform == null) {
            platform = new Platform(platformName);
            platforms.put(platformName, platform);
        }
        return platform;
    }
}
