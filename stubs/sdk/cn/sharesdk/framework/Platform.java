// Stand-in for the ShareSDK sign-in/sharing service (not served by any registry): only the members the app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * One sharing/sign-in platform. Its client app is not installed on this machine, so
 * {@link #share} and {@link #showUser} answer through the listener's onError and nothing
 * succeeds.
 */
public class Platform {

    /** Share type: a web page (title, text, image and link). */
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Fails: the platform's client is not installed. */
    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    /** Fetches the user's info, signing in first; fails: the platform's client is not installed. */
    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    /** Whether an account is signed in; never. */
    public boolean isValid() {
        return false;
    }

    /** Signs the account out; there is none. */
    public void removeAccount() {
    }

    public PlatformDb getDb() {
        return db;
    }

    private void fail(int action) {
        if (listener == null) {
            return;
        }
        Throwable error = name.startsWith("Wechat")
                ? new WechatClientNotExistException()
                : new Throwable("client not installed");
        listener.onError(this, action, error);
    }

    /**
     * What to share, by key ("title", "text", "imageUrl", "url", "titleUrl", "shareType").
     */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void set(String key, Object value) {
            params.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key, Class<T> type) {
            return (T) params.get(key);
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public void setText(String text) {
            set("text", text);
        }

        public void setImageUrl(String imageUrl) {
            set("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public String getUrl() {
            return get("url", String.class);
        }

        /** The link opened from the title (QQ, QZone). */
        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }
    }
}
