package com.evsato.android.module.function.share.tracker;

import com.analytics.sdk.agent.AnalyticsTracker;

import java.util.HashMap;

/**
 * Records the steps of a share as statistics events.
 */
public class ShareTracker {

    /**
     * Starts the record of one share.
     *
     * @param platformType the chosen platform's type
     * @param contentType  what is shared (IShareInfo.getType())
     * @param source       where the share started, as the caller numbers it
     */
    public static ShareEvent newEvent(String platformType, String contentType, int source) {
        // Each share gets its own event, so every step is recorded with the same platform, content
        // type and source.
        return new ShareEvent(platformType, contentType, source);
    }

    /**
     * One share, from the chosen platform to its result.
     */
    public static class ShareEvent {

        private final String platformType;
        private final String contentType;
        private final int source;

        private ShareEvent(String platformType, String contentType, int source) {
            this.platformType = platformType;
            this.contentType = contentType;
            this.source = source;
        }

        /** A confirmation dialog is shown before sending. */
        public void onDialogShow() {
            track("dialog_show");
        }

        /** The user confirmed in that dialog. */
        public void onDialogConfirm() {
            track("dialog_confirm");
        }

        public void onShared() {
            track("success");
        }

        public void onFailed() {
            track("failure");
        }

        public void onCancelled() {
            track("cancel");
        }

        /**
         * Every step is one analytics event under the same name, with the step as a parameter.
         * Renaming the event or its keys splits the statistics.
         */
        private void track(String step) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("平台", platformType);
            // String.valueOf turns a null content type into "null". The platform type is stored as
            // it is, null included.
            map.put("内容", String.valueOf(contentType));
            map.put("来源", String.valueOf(source));
            map.put("步骤", step);
            AnalyticsTracker.onEvent("分享", map);
        }
    }
}
