package com.cytavel.gifttalk;

import android.content.Context;

import com.evsato.android.common.AccountManager;
import com.evsato.android.component.view.TitleBar;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the shop screens that talk to the API: Retrofit services, paging parameters, the
 * loading dialog and the title bar.
 */
public class RetrofitBaseActivity extends BaseActivity {

    /** Intent extra of the favourite list a screen shows. */
    public static final String EXTRA_FAVORITE_LIST = "favorite_list";

    /** Preference key of the signed-in user. */
    public static final String USER_STORE_KEY = "USER_STORE_KEY";

    /** Items asked for per page. */
    protected static final int PAGE_SIZE = 20;

    /** Package of the request interfaces served by the shop host. */
    private static final String SHOP_REQUESTS = "com.cytavel.gifttalk.network.shop";

    /** The page the next list request asks for; 0 is the first. */
    protected int page;

    private int loadingMessage = R.string.dialog_note_loading_data;
    private boolean loadingCancelable = true;
    private LoadingDialog loadingDialog;
    private boolean restoreMode;

    /**
     * A Retrofit service: the request interfaces of network.shop go to the shop host, all
     * others to the app host.
     */
    public <T> T createService(Class<T> service) {
        // getPackage() can be null, and such a service goes to the app host. The match is exact,
        // so a subpackage of network.shop also goes to the app host.
        boolean shop = service.getPackage() != null && SHOP_REQUESTS.equals(service.getPackage().getName());
        return ApiClient.create(this, shop, service);
    }

    /**
     * offset and limit of the page in {@link #page}.
     */
    public Map<String, String> getPagingParams() {
        Map<String, String> params = new HashMap<>();
        // offset counts items, not pages: page 2 gives offset 40 and limit 20.
        params.put("offset", String.valueOf(page * PAGE_SIZE));
        params.put("limit", String.valueOf(PAGE_SIZE));
        return params;
    }

    /**
     * Sets the message of the loading dialog; a dialog made before is dropped.
     */
    public void setLoadingMessage(int messageRes) {
        loadingMessage = messageRes;
        if (loadingDialog != null) {
            // The message is passed to the dialog only when it is built, so the old dialog is
            // dropped and the next getLoadingDialog() builds one with the new message.
            loadingDialog.dismissImmediately();
            loadingDialog = null;
        }
    }

    /**
     * Whether the back key may cancel the loading dialog (true unless set); set before it shows.
     */
    public void setLoadingCancelable(boolean cancelable) {
        loadingCancelable = cancelable;
    }

    /**
     * The screen's loading dialog with the message of {@link #setLoadingMessage(int)}.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            // Built on first use with the message set at that moment.
            loadingDialog = new LoadingDialog(this, loadingMessage, 100L, 500L) {
                @Override
                protected boolean isCancelable() {
                    // Reads the field each time rather than a copy taken at construction.
                    return loadingCancelable;
                }
            };
        }
        return loadingDialog;
    }

    public TitleBar getTitleBar() {
        return getYaActionBar();
    }

    /**
     * Marks that the screen rebuilt its state from the navigation cache instead of its intent.
     */
    public void setRestoreMode(boolean restoreMode) {
        this.restoreMode = restoreMode;
    }

    /**
     * A stored value. The signed-in user ({@link #USER_STORE_KEY}) is the one the account keeps,
     * null when nobody signed in; other keys come from the preferences.
     */
    public <T> T readCache(String key, Class<T> type) {
        // Any type User can be assigned to, such as User or Object, takes this path. A subclass of
        // User reads the preferences instead.
        if (USER_STORE_KEY.equals(key) && type.isAssignableFrom(User.class)) {
            AccountManager account = AccountManager.getInstance(this);
            // Casting null gives null, so a signed-out user reads as null.
            return type.cast(account.isLoggedIn() ? account.getUser() : null);
        }
        return getPreference(key, type);
    }

    /**
     * Stores a value; the signed-in user ({@link #USER_STORE_KEY}) goes to the account.
     */
    public void writeCache(String key, Object value) {
        // A null value under this key also goes to the account, never to the preferences. A value
        // of another type under this key goes to the preferences.
        if (USER_STORE_KEY.equals(key) && (value == null || value instanceof User)) {
            AccountManager.getInstance(this).saveUser((User) value);
            return;
        }
        putPreference(key, value);
    }

    /**
     * A Retrofit callback bound to the screen that made the request.
     */
    public static class ApiCallback<T> extends com.evsato.android.module.function.network.base.ApiCallback<T> {

        public ApiCallback(Context context) {
            super(context);
        }
    }
}
