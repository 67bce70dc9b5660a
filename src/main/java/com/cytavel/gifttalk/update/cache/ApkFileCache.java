/*
 * Records the absolute path of an existing cached APK when the base class's lookup finds one.
 * DownloadThread reads that path through getCacheLocalPath after findCache succeeds. The path
 * stays null until a lookup finds a file.
 */
package com.cytavel.gifttalk.update.cache;

import android.content.Context;

import java.io.File;

public class ApkFileCache extends BaseFileCache {

    private String mUrl;
    private String mVersionName;
    private String mPath;

    /**
     * The version name is used as the version part of the cache key.
     */
    public ApkFileCache(Context context, final String url, final String versionName) {
        super(context, url, versionName);
        mUrl = url;
        mVersionName = versionName;
    }

    @Override
    protected void parseCache(File file) {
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
