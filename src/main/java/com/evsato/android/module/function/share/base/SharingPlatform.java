package com.evsato.android.module.function.share.base;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.evsato.android.module.function.share.tracker.ShareTracker;

/**
 * A share target: sends share params and names the messages shown for each result.
 */
public interface SharingPlatform {

    /**
     * Sends the params; the result goes to the listener.
     */
    void send(Activity context, ShareTracker.ShareEvent shareEvent, Platform.ShareParams params,
              PlatformActionListener listener);

    /**
     * Share params inviting a friend to the app with the user's invitation code.
     */
    Platform.ShareParams parseInvite(Context context, String inviteCode);

    /**
     * Type string reported to callers and the server, e.g. "WeChatTimeline" or "CLIPBOARD".
     */
    String getPlatformType();

    /**
     * ShareSDK platform name.
     */
    String getPlatformId();

    /**
     * Message for a result: action 2 success, 1 failure, 3 cancel; null when none.
     */
    String createMessage(Context context, int action, Object... objects);
}
