/*
 * Finds an already downloaded APK through the base cache lookup and keeps its absolute path. The
 * path stays null until findCache sees a non-empty file or setLocalPath is called.
 */
package com.evsato.android.module.function.upgrade.cache;

import android.content.Context;

import java.io.File;

public class ApkFileCache extends BaseFileCache {

    /**
     * Absolute path of the cached APK, set only through setLocalPath, which parseCache calls once
     * the base class has confirmed the file exists.
     */
    private String mPath;
    private String mUrl;
    private String mVersionName;

    public ApkFileCache(Context context, String url, String versionName){
        super(context, url, versionName);
        mUrl = url;
        mVersionName = versionName;
    }

    @Override
    protected void parseCache(File cacheFile) {
        if(cacheFile != null && cacheFile.exists()){
            setLocalPath(cacheFile.getAbsolutePath());
        }
    }

    public String getCacheLocalPath(){
        return mPath;
    }

    public void setLocalPath(String path){
        mPath = path;
    }

}
