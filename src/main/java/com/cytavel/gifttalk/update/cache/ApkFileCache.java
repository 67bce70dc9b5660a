package com.cytavel.gifttalk.update.cache;

import android.content.Context;

import java.io.File;

public class ApkFileCache extends BaseFileCache {

    private String mUrl;
    private String mVersionName;
    private String mPath;

    /**
     * The second string is used as the version part of the cache key, not as a size.
     */
    public ApkFileCache(Context context, final String imageUrl, final String size) {
        super(context, imageUrl, size);
        mUrl = imageUrl;
        mVersionName = size;
    }

    @Override
    protected void parseCache(File file) {
        // Only sets the path for an existing file, so getCacheLocalPath stays null otherwise.
        if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            setLocalPath(path);
        }
    }

    public String getCacheLocalPath() {
        return mPath;
    }

    public void setLocalPath(String path) {
        mPath = path;
    }
}
