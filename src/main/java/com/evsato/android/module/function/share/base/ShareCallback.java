package com.evsato.android.module.function.share.base;

/**
 * Result of a share. Override what is needed; the success methods are one event under the names
 * the screens use: onShared passes to onShareResult, which passes to onShareComplete.
 */
public abstract class ShareCallback {

    /**
     * The share went through; platform is the platform type, e.g. "WeChatTimeline" or "CLIPBOARD".
     */
    public void onShared(String platform) {
        // Overriding onShared without calling super stops the chain, so onShareResult and
        // onShareComplete are not called.
        onShareResult(platform);
    }

    /**
     * Likewise, overriding this without super skips onShareComplete.
     */
    public void onShareResult(String type) {
        onShareComplete(type);
    }

    public void onShareComplete(String platName) {
    }

    /**
     * The share failed; error is the message shown to the user.
     */
    public void onError(String error) {
    }

    /**
     * The user closed the platform chooser or cancelled in the platform.
     */
    public void onCancel() {
    }
}
