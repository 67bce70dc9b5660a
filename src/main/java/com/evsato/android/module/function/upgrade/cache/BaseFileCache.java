/*
 * Maps a download URL and a version name to a file in the app's external files Downloads folder
 * and checks whether that file is present. findCache resolves the file through getCacheFile and
 * passes it to the subclass's parseCache only when it exists and is non-empty. The file name is a
 * digest of URL plus version, so a new version or URL gives a new file.
 */
package com.evsato.android.module.function.upgrade.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evsato.android.component.util.DigestUtil;

import java.io.File;

/**
 * 缓存基类
 */
public abstract class BaseFileCache {

    private Context mContext;
    private String mUrl;
    private String mVersionName;

    public BaseFileCache(Context context, String fileUrl, String versionName){
        mContext = context;
        mUrl = fileUrl;
        mVersionName = versionName;
    }

    public boolean findCache(){
        File cacheFile = getCacheFile();
        // A zero-length file counts as missing, so an empty leftover file is not reported as a
        // usable cache.
        boolean isCacheExist = (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0);
        if(isCacheExist){
            parseCache(cacheFile);
        }
        return isCacheExist;
    }

    protected abstract void parseCache(File cacheFile);

    public File getCacheFile(){
        File cacheFile = null;
        String fileName = getCacheFileName();
        if(TextUtils.isEmpty(fileName)) return null;
        // The app's own folder (null without external storage): no other app can put a package
        // there for it.
        File folder = mContext.getExternalFilesDir(getCacheDir());
        String dir = folder == null ? null : folder.getAbsolutePath();
        if(!TextUtils.isEmpty(dir)){
            cacheFile = new File(dir, fileName);
        }
        return cacheFile;
    }

    public String getCacheFileName() {
        // URL and version are concatenated before hashing, so the same pair always yields the same
        // name; DownloadThread uses this name as the download destination too.
        return DigestUtil.digest(mUrl + mVersionName) + ".apk";
    }

    /**
     * 获取文件缓存地址
     * @return
     */
    public String getCacheDir(){
        // With no context there is no folder to resolve, so getCacheFile then finds no directory
        // and returns null.
        if(mContext == null){
            return null;
        }else {
            return Environment.DIRECTORY_DOWNLOADS;
        }
    }

    /**
     * 判断是否可以使用SD卡
     * @return
     */
    private boolean isSdcardAvailable(){
        String storageState = Environment.getExternalStorageState();
        return storageState.equals(Environment.MEDIA_MOUNTED);
    }
}
