package com.evsato.android.module.function.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.evsato.android.R;
import com.evsato.android.module.function.share.bean.IShareInfo;
import com.evsato.android.module.function.share.bean.ShareInfo;

/**
 * Turns what is shared into a platform's share params.
 */
public class ShareTranslators {

    /**
     * Makes a translator bound to a context, which gives it the app's strings.
     */
    public interface ShareTranslator {
        /**
         * Bound to a context because parseInvite() reads the app's strings.
         */
        Translator create(Context context);
    }

    /**
     * Builds one platform's share params.
     */
    public abstract static class Translator {

        protected final Context context;

        protected Translator(Context context) {
            this.context = context;
        }

        /**
         * Each platform lays out the same item its own way.
         */
        public abstract Platform.ShareParams parse(IShareInfo shareInfo);

        /**
         * The app invitation carrying the user's invitation code.
         */
        public Platform.ShareParams parseInvite(String inviteCode) {
            // The invitation goes through the platform's parse(), so it takes that platform's
            // layout. With Weibo, for example, the text becomes the invitation title, a space and
            // the download link. The code is inserted through share_invite_code_format.
            return parse(new ShareInfo(context.getString(R.string.app_share_message_title),
                    context.getString(R.string.url_app_icon),
                    context.getString(R.string.share_invite_code_format, inviteCode),
                    context.getString(R.string.url_app_download)));
        }
    }
}
