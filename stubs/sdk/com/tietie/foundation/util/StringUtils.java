// Stand-in for the app maker's foundation library (not served by any registry): only the members the app calls.
package com.tietie.foundation.util;

public class StringUtils {

    /**
     * Returns the display length of text: an ASCII character counts 1, any other (a Chinese
     * character, for one) counts 2.
     */
    public static int countLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }
}
