package com.evsato.android.module.function.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * The server's config params (from the params request), one file per param in the app's files
 * directory: the file name is the key, the content the UTF-8 value.
 */
public class FileUtils {

    /**
     * @return the stored value of key, or null when it was never saved
     */
    public static String readFile(String filesDir, String key) {
        // The key is used as the file name as it stands.
        File file = new File(filesDir, key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the length at open time.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // A single read() may return fewer bytes than asked, so it loops until the buffer is
            // full.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // The file ended early because it shrank meanwhile; only the bytes read are
                // decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            // A read error counts as never saved.
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes each param to its own file, replacing an older value.
     */
    public static void saveParams(String filesDir, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value writes nothing and leaves the older file in place.
            if (param.getValue() == null) {
                continue;
            }
            OutputStream out = null;
            try {
                // FileOutputStream empties an existing file first, so a shorter value leaves no
                // old bytes behind.
                out = new FileOutputStream(new File(filesDir, param.getKey()));
                out.write(param.getValue().getBytes("UTF-8"));
            } catch (IOException e) {
                // The param keeps its older value and is written again on the next launch.
            } finally {
                close(out);
            }
        }
    }

    /**
     * Errors on close are ignored: a read has already finished, and a failed write just stays
     * unsaved.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
