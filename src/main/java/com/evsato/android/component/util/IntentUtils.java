package com.evsato.android.component.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds view intents for links the app does not handle itself.
 */
public class IntentUtils {

    /**
     * @return an ACTION_VIEW intent for uri with the component that handles it set, or null when
     * no installed activity handles it
     */
    public static Intent createIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Null when no installed activity matches; returning null spares the caller an
        // ActivityNotFoundException on start.
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        if (component == null) {
            return null;
        }
        // Makes the intent explicit to the activity that was resolved.
        intent.setComponent(component);
        return intent;
    }

    /** Same as {@link #createIntent(Context, Uri)}. */
    public static Intent resolveIntent(Context context, Uri uri) {
        return createIntent(context, uri);
    }
}
