package com.evsato.android.component.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Formats and checks numbers and short texts shown to or typed by the user.
 */
public class NumberFormatter {

    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    /**
     * @return true when text is an 11-digit mobile number starting with 1
     */
    public static boolean isPhoneNumber(String text) {
        // Null gives false; the whole text must match, so "+8613800000000" or a number with spaces
        // gives false.
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }

    /**
     * Encodes the SMS token for the send-code request: Base64 of its UTF-8 bytes, no line breaks.
     */
    public static String encodeToken(String token) {
        try {
            // NO_WRAP keeps the result on one line; null throws NullPointerException.
            return Base64.encodeToString(token.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Cuts text to at most maxLength, counting an ASCII character as 1 and any other character
     * (Chinese) as 2; so 20 allows 20 letters or 10 Chinese characters.
     */
    public static String truncate(String text, int maxLength) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Every char of 128 and above counts 2, including accented letters; an emoji, two
            // chars, counts 4.
            length += text.charAt(i) < 128 ? 1 : 2;
            if (length > maxLength) {
                // Cuts before the character that overflows, e.g. "ab中" with 3: 1, 2, then 4 > 3
                // gives "ab"; a maxLength of 0 or below gives "".
                return text.substring(0, i);
            }
        }
        return text;
    }

    /**
     * A byte count for reading, e.g. 1536 gives "1.5 kB" with si (units of 1000) and "1.5 KiB"
     * without (units of 1024).
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Negative counts also land here, e.g. -5 gives "-5 B".
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the whole power of unit, e.g. 1536 in units of 1024: log ratio 1.06, so exp 1,
        // prefix "Ki", 1536 / 1024 = 1.5.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // Locale.US keeps the decimal point a '.' on every device locale.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * A count for a button: as is below 10000, then in units of 万 with one decimal, e.g. 12345
     * gives "1.2万".
     */
    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Rounded to one decimal, e.g. 15000 gives "1.5万" and 19999 gives "2.0万".
        return String.format(Locale.US, "%.1f万", count / 10000.0);
    }
}
