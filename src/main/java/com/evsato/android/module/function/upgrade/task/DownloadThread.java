/*
 * Background thread that gets the APK for an Upgrade. It first removes an earlier DownloadManager
 * job that did not succeed, then reuses a cached file if there is one, and otherwise enqueues a
 * system download into the cache location and waits for the completion broadcast. Results reach
 * the subclass through onDownloadOver, with a file path on success or null on failure. The
 * download id is saved in AccountManager so a later run can find the earlier job. The ApkFileCache
 * built in run is shared with the receiver, which checks it again after completion.
 */
package com.evsato.android.module.function.upgrade.task;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evsato.android.common.AccountManager;
import com.evsato.android.component.util.Logger;
import com.evsato.android.module.function.upgrade.cache.ApkFileCache;
import com.evsato.android.module.function.upgrade.net.Upgrade;

public abstract class DownloadThread extends Thread {

    private Context mContext;
    private Upgrade mUpgrade;
    private ApkFileCache cache;
    private DownloadManager mDownloadManager;
    private long mDownloadId;

    public DownloadThread(Context context, Upgrade upgrade){
        mContext = context;
        mUpgrade = upgrade;
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void run() {
        String url = mUpgrade.getUpdate_url();
        // With a null or empty URL the thread ends without calling onDownloadOver.
        if(!TextUtils.isEmpty(url)){
            checkBadDownload();

            // The version code becomes a string; together with the URL it sets the file name that
            // download later uses as the destination, so lookup and download use the same path.
            cache = new ApkFileCache(mContext, mUpgrade.getUpdate_url(), mUpgrade.getCurrent_version() + "");
            if(cache.findCache()){
                //如果更新的文件存在， 则直接返回其路径
                onDownloadOver(cache.getCacheLocalPath());
            }else {
                //不存在， 则进行下载

                try {
                    download(cache);
                }catch (Exception e){
                    // Prepares a Looper on this worker thread before reporting failure;
                    // Looper.loop then blocks the thread in its message loop.
                    Looper.prepare();
                    onDownloadOver(null);
                    Looper.loop();
                }
            }
        }
    }

    private void checkBadDownload() {
        // A stored id of 0 means no earlier download was recorded.
        mDownloadId = AccountManager.getInstance(mContext).getDownloadId();
        if(mDownloadId != 0){
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mDownloadId);
            Cursor cursor = mDownloadManager.query(query);
            if(cursor != null && cursor.moveToFirst()){
                int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Any status other than successful, such as pending, running, paused or failed, is
                // removed, which also cancels a running job; a successful job is kept.
                if (DownloadManager.STATUS_SUCCESSFUL != state) {
                    mDownloadManager.remove(mDownloadId);
                    Logger.log("remove down");
                }
            }
        }
    }

    /**
     * 下载文件
     * @param cache
     */
    private void download(ApkFileCache cache){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUpgrade.getUpdate_url()));
        request.setTitle("示例应用更新");
        request.setDescription("下载apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The destination is the app's external files Downloads folder plus the digest name, the
        // same path getCacheFile builds, so findCache can see the finished file.
        request.setDestinationInExternalFilesDir(mContext, cache.getCacheDir(), cache.getCacheFileName());
        mDownloadId = mDownloadManager.enqueue(request);
        // Saved so that checkBadDownload in a later run can look up this job.
        AccountManager.getInstance(mContext).setDownloadId(mDownloadId);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        // The receiver is called for download-complete broadcasts and looks up the id carried in
        // each intent.
        mContext.getApplicationContext().registerReceiver(receiver, filter);
        // Toast needs a Looper on the calling thread; loop() then blocks, so run does not return
        // while the download is pending.
        Looper.prepare();
        Toast.makeText(mContext, "正在下载最新安装包", Toast.LENGTH_LONG).show();
        Looper.loop();
    }

    /**
     * Reports the outcome of a finished download through onDownloadOver, using the cache object
     * created in run.
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action= intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Falls back to 0 when the intent has no id extra.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = mDownloadManager.query(query);
                // Success needs both the SUCCESSFUL status and a non-empty cache file; findCache
                // also stores the file's path in the cache object, and getCacheLocalPath then
                // reads it.
                if(cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        && cache.findCache()){
                    onDownloadOver(cache.getCacheLocalPath());
                } else {
                    onDownloadOver(null);
                }

            }
        }
    }

    protected abstract void onDownloadOver(String filePath);

    protected abstract void onPublish(long progress, long max);
}
