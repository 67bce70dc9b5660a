// Stand-in for the JPush SDK (not served by any registry): only the members the app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Push entry point. Registration is made locally: {@link #init} makes the registration id once,
 * keeps it in the app's preferences and announces it with the {@link #ACTION_REGISTRATION_ID}
 * broadcast, as the SDK does when it registers. No message ever arrives from a server.
 */
public class JPushInterface {

    /** Broadcast sent when the registration id is ready. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";

    /** Extra of {@link #ACTION_REGISTRATION_ID}: the registration id. */
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    /** Broadcast sent when the user opens a push notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** Extra of a notification broadcast: the custom JSON sent with the message. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFERENCES = "jpush_sdk";

    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** Whether push is stopped, for this process. */
    private static volatile boolean pushStopped = false;

    /**
     * Debug logging of the SDK; the stand-in has none.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Registers this install: the first call makes the registration id and broadcasts it to the
     * app; later calls keep the id made then.
     */
    public static void init(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences.getString(KEY_REGISTRATION_ID, null) == null) {
            String registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
            Intent intent = new Intent(ACTION_REGISTRATION_ID);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Returns the registration id, or "" while {@link #init} has not registered yet.
     */
    public static String getRegistrationID(Context context) {
        return getPreferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
