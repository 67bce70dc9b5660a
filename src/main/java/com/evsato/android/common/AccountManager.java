package com.evsato.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsato.android.module.function.network.bean.Billboard;
import com.evsato.android.module.function.network.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import de.greenrobot.event.EventBus;

/**
 * The signed-in account and the app's other stored state (session cookie, upgrade choices, launch
 * version, billboard), kept in SharedPreferences; the user and billboard as JSON. It listens on
 * the EventBus for sign-out (EventMessage 21) and then forgets the user and the cookie.
 */
public class AccountManager {

    /**
     * These key texts are what is stored on the device; renaming one drops the value kept under
     * the old name.
     */
    private static final String PREFERENCES = "account";
    private static final String KEY_USER = "user";
    private static final String KEY_GUEST = "guest";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_MOBILE_BOUND = "mobile_bound";
    private static final String KEY_OPEN_ID_LOGIN = "open_id_login";
    /** The "do not remind me again" box of the upgrade dialog. */
    private static final String KEY_CHOSE_NEVER_UPGRADE = "chose_never_upgrade";
    private static final String KEY_UPDATE_VERSION = "last_upgrade_version";
    private static final String KEY_DOWNLOAD_ID = "download_id";
    private static final String KEY_LAST_VERSION_CODE = "last_version_code";
    private static final String KEY_BILLBOARD = "billboard";
    private static final String KEY_RATED = "rated";

    /**
     * Keyed by the application context, so every activity of one application gets the same
     * instance.
     */
    private static final Map<Context, AccountManager> instances = new WeakHashMap<>();

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private AccountManager(Context context) {
        this.context = context;
        // The context is always the application context, since only getInstance() constructs.
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application (as in each test, a new application gets its own).
     */
    public static synchronized AccountManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        AccountManager instance = instances.get(application);
        if (instance == null) {
            instance = new AccountManager(application);
            instances.put(application, instance);
            // Registered once, when the instance is made, so the bus never gets the same
            // subscriber twice.
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    /**
     * Sign-out (type 21) forgets the user, the guest mark and the cookie.
     */
    public void onEvent(EventMessage message) {
        // EventBus calls this on the thread that posted the message.
        if (message.getType() == 21) {
            // Besides the user, guest mark and cookie, also drops the mobile-bound and OpenID
            // flags; upgrade, launch, billboard and rating values stay.
            preferences.edit()
                    .remove(KEY_USER)
                    .remove(KEY_GUEST)
                    .remove(KEY_COOKIE)
                    .remove(KEY_MOBILE_BOUND)
                    .remove(KEY_OPEN_ID_LOGIN)
                    .apply();
        }
    }

    // ---------------------------------------------------------------- user

    /**
     * @return the stored user, or null when nobody signed in
     */
    public User getUser() {
        String json = preferences.getString(KEY_USER, null);
        // Gson throws JsonSyntaxException when the stored text is not valid JSON for User.
        return json == null ? null : gson.fromJson(json, User.class);
    }

    /**
     * Stores the user; null forgets it.
     */
    public void setUser(User user) {
        if (user == null) {
            // apply() updates the in-memory values at once and writes the file later, so a read
            // right after sees the change.
            preferences.edit().remove(KEY_USER).apply();
        } else {
            preferences.edit().putString(KEY_USER, gson.toJson(user)).apply();
        }
    }

    /** Same as {@link #setUser(User)}. */
    public void saveUser(User user) {
        setUser(user);
    }

    /**
     * @return true when a user is stored and it is not marked as a guest
     */
    public boolean isLoggedIn() {
        // A user stored without a guest mark counts as signed in; a guest mark with no user gives
        // false.
        return preferences.contains(KEY_USER) && !preferences.getBoolean(KEY_GUEST, false);
    }

    /** Same as {@link #isLoggedIn()}. */
    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * true clears the guest mark of the stored user; false marks it as a guest.
     */
    public void setLoggedIn(boolean loggedIn) {
        // Does not store a user, so true still gives isLoggedIn() false until setUser() has run.
        setGuest(!loggedIn);
    }

    /**
     * Marks the stored user as a guest (an account not signed in by the user) or not.
     */
    public void setGuest(boolean guest) {
        // Written whether or not a user is stored; sign-out removes it.
        preferences.edit().putBoolean(KEY_GUEST, guest).apply();
    }

    // ---------------------------------------------------------------- session cookie

    /**
     * @return the "name=value" session cookie for API requests, or null
     */
    public String getCookie() {
        return preferences.getString(KEY_COOKIE, null);
    }

    /**
     * Keeps the name=value part of a Set-Cookie header value; attributes after ';' are dropped.
     */
    public void setCookie(String setCookie) {
        // E.g. "SESSION=abc; Path=/; HttpOnly" keeps "SESSION=abc"; text without ';' is kept whole
        // but trimmed; null throws NullPointerException.
        String cookie = setCookie.split(";", 2)[0].trim();
        preferences.edit().putString(KEY_COOKIE, cookie).apply();
    }

    /** Same as {@link #setCookie(String)}. */
    public void saveCookie(String setCookie) {
        setCookie(setCookie);
    }

    // ---------------------------------------------------------------- account details

    public void setMobileBound(boolean bound) {
        preferences.edit().putBoolean(KEY_MOBILE_BOUND, bound).apply();
    }

    /** Same as {@link #setMobileBound(boolean)}. */
    public void setPhoneBound(boolean bound) {
        setMobileBound(bound);
    }

    /**
     * Whether the user signed in through a third-party (OpenID) account.
     */
    public void setOpenIdLogin(boolean openIdLogin) {
        preferences.edit().putBoolean(KEY_OPEN_ID_LOGIN, openIdLogin).apply();
    }

    /**
     * Whether the review reward for rating the app was granted.
     */
    public void setRated(boolean rated) {
        preferences.edit().putBoolean(KEY_RATED, rated).apply();
    }

    // ---------------------------------------------------------------- upgrade

    /**
     * One stored flag: true when the user ticked "do not remind me again" in the upgrade dialog,
     * so the automatic check stays silent.
     */
    public boolean isAutoUpgrade() {
        return preferences.getBoolean(KEY_CHOSE_NEVER_UPGRADE, false);
    }

    /** Writes the flag read by {@link #isAutoUpgrade()} (the dialog's check box). */
    public void setAutoUpgrade(boolean neverRemind) {
        preferences.edit().putBoolean(KEY_CHOSE_NEVER_UPGRADE, neverRemind).apply();
    }

    /**
     * Writes the flag read by {@link #isAutoUpgrade()}: the upgrade check passes false when a
     * newer version appears, so a choice made for an older version no longer hides it.
     */
    public void setNeedUpdate(boolean neverRemind) {
        setAutoUpgrade(neverRemind);
    }

    /**
     * @return the newest server version seen by the upgrade check, 0 before the first
     */
    public int getUpdateVersion() {
        // Compared with the manifest versionCode, so both must use the same numbering.
        return preferences.getInt(KEY_UPDATE_VERSION, 0);
    }

    public void setUpdateVersion(int version) {
        preferences.edit().putInt(KEY_UPDATE_VERSION, version).apply();
    }

    /**
     * @return the DownloadManager id of the last APK download, 0 when none
     */
    public long getDownloadId() {
        return preferences.getLong(KEY_DOWNLOAD_ID, 0L);
    }

    public void setDownloadId(long downloadId) {
        preferences.edit().putLong(KEY_DOWNLOAD_ID, downloadId).apply();
    }

    // ---------------------------------------------------------------- launch

    /**
     * @return the versionCode of the previous launch, 0 on the first launch
     */
    public int getLastVersionCode() {
        return preferences.getInt(KEY_LAST_VERSION_CODE, 0);
    }

    public void setLastVersionCode(int versionCode) {
        preferences.edit().putInt(KEY_LAST_VERSION_CODE, versionCode).apply();
    }

    /**
     * @return the billboard (splash ad) from the last launch, or null
     */
    public Billboard getBillboard() {
        String json = preferences.getString(KEY_BILLBOARD, null);
        return json == null ? null : gson.fromJson(json, Billboard.class);
    }

    public void setBillboard(Billboard billboard) {
        // Gson writes null as the text "null", which getBillboard() reads back as null.
        preferences.edit().putString(KEY_BILLBOARD, gson.toJson(billboard)).apply();
    }

    // ---------------------------------------------------------------- web pages

    /**
     * @return the object as JSON, for handing results to web page scripts
     */
    public String serialize(Object object) throws IOException {
        try {
            // Gson wraps its write errors in subclasses of JsonParseException, so they leave here
            // as IOException.
            return gson.toJson(object);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
