package com.evsato.android.component.util;

import java.io.File;

/**
 * Directory helpers for the cache settings.
 */
public class FileUtil {

    /**
     * Deletes everything inside dir; dir itself stays.
     */
    public static void clearDir(File dir) {
        File[] children = dir.listFiles();
        // listFiles() gives null when dir is not a directory or cannot be read; then nothing is
        // deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory must be empty before File.delete() can remove it, so its contents go
                // first.
                clearDir(child);
            }
            // A failed delete is ignored and the loop goes on.
            child.delete();
        }
    }

    /**
     * @return the total size in bytes of the files under dir
     */
    public static long getDirSize(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            // Also 0 when dir is a plain file or cannot be read.
            return 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getDirSize(child) : child.length();
        }
        return size;
    }
}
