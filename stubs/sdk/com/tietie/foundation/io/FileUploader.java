// Stand-in for the app maker's foundation library (not served by any registry): only the members the app calls.
package com.tietie.foundation.io;

/**
 * Uploads files to the file store.
 */
public class FileUploader {

    /**
     * The file store's answer to an upload.
     */
    public static class UploadResult {

        /** Key of the stored file. */
        public String key;
    }
}
