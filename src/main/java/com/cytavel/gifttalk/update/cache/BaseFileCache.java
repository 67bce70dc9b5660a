/*
 * Locates a cached download by a name built from its URL and version: the two strings are
 * concatenated, digested and given a .apk suffix. The file sits under the public external-storage
 * directory named by getCacheDir. findCache checks that file and passes it to the subclass's
 * parseCache only when it exists and is non-empty.
 */
package com.cytavel.gifttalk.update.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evsato.android.component.util.DigestUtil;

import java.io.File;

public abstract class BaseFileCache {

    private String mUrl;
    private String mVersionName;
    private Context mContext;

    public BaseFileCache(Context context, String url, String versionName) {
        mContext = context;
        mUrl = url;
        mVersionName = versionName;
    }

    public boolean findCache() {
        boolean findIt = false;
        File file = getCacheFile();
        // A zero-length file counts as no cache, so an empty file at this name is never reported
        // as found.
        if (file != null && file.exists() && file.length() > 0) {
            parseCache(file);
            findIt = true;
        }
        return findIt;
    }

    public File getCacheFile() {
        File file = null;
        String name = getCacheFileName();
        if (!TextUtils.isEmpty(name)) {
            String fold = Environment.getExternalStoragePublicDirectory(getCacheDir()).getAbsolutePath();
            if (!TextUtils.isEmpty(fold)) {
                file = new File(fold, name);
            }
        }
        return file;
    }

    public String getCacheFileName() {
        // Both the URL and the version string feed the digest, so a new version string gives a new
        // file name and an older cached APK is not matched.
        return DigestUtil.digest(mUrl + mVersionName) + ".apk";
    }

    public String getCacheDir() {
        return mContext == null ? null : mContext.getFilesDir().getAbsolutePath();
    }


    private boolean isSdcardAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    protected abstract void parseCache(File file);

}
