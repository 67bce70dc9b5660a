package com.evsato.android.component.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard access.
 */
public class ClipboardUtil {

    /**
     * Puts the text on the system clipboard as plain text.
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever clip was on the clipboard; the clip has no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
