/*
 * Obtains the update APK on a background thread and reports a local path, or null on failure,
 * through onDownloadOver. run first removes any earlier unfinished DownloadManager job recorded
 * under the download_id preference. It then reuses a cached APK if that file exists and carries
 * this app's package name and signatures. Otherwise it deletes the stale file, enqueues a new
 * download and registers a receiver for its completion. The receiver repeats the cache and
 * signature checks on the finished file before reporting.
 */
package com.cytavel.gifttalk.update.task;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cytavel.gifttalk.update.cache.ApkFileCache;
import com.cytavel.gifttalk.update.net.Upgrade;
import com.evsato.android.component.util.Logger;
import com.tietie.foundation.PreferenceStore;

import java.io.File;
import java.util.Arrays;

public abstract class DownloadThread extends Thread {

    private Context mContext;
    private Upgrade response;
    private ApkFileCache cache;
    /**
     * Id of the job this thread enqueued. It is also stored under download_id so a later run can
     * clean the job up.
     */
    private long downloadId;
    private DownloadManager dm;

    public DownloadThread(Context context, Upgrade response) {
        mContext = context;
        this.response = response;
        dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void run() {

        String url = response.getUpdate_url();
        // An empty URL ends the run without any onDownloadOver call.
        if (!TextUtils.isEmpty(url)) {
            checkBadDownload();
            // The server's current version, turned into a string, is the version part of the cache
            // key, so each release maps to its own file name.
            cache = new ApkFileCache(mContext, response.getUpdate_url(), response.getCurrent_version() + "");
            // A cached file is reused only when its signatures match the installed app. A
            // mismatched or unreadable file falls through to a fresh download.
            if (cache.findCache() && isSignedAsThisApp(cache.getCacheLocalPath())) {
                onDownloadOver(cache.getCacheLocalPath());
            } else {
                // Removing the old file means the later findCache on this name sees only what the
                // new download writes.
                File stale = cache.getCacheFile();
                if (stale != null && stale.exists()) {
                    stale.delete();
                }
                try {
                    download(cache);
                } catch (Exception e) {
                    onDownloadOver(null);
                }
            }
        }
    }

    // 移除上次未成功完成的下载任务
    private void checkBadDownload() {
        downloadId = PreferenceStore.getInstance(mContext).get("download_id", long.class);
        // Zero is treated as no earlier job. A recorded job that did not succeed is removed from
        // DownloadManager; successful jobs are left alone.
        if (downloadId != 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = dm.query(query);
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL != c.getInt(columnIndex)) {
                    dm.remove(downloadId);
                    Logger.print("remove down");
                }
            }
        }
    }


    private void download(ApkFileCache cache) {
        Uri uri = Uri.parse(response.getUpdate_url());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("礼物说更新");
        request.setDescription("下载apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The directory and file name match the cache's own, so the completion receiver's
        // findCache looks at exactly the downloaded file.
        request.setDestinationInExternalPublicDir(cache.getCacheDir(),
                cache.getCacheFileName());
        downloadId = dm.enqueue(request);
        // Persisting the id lets a later run remove this job if it never finishes.
        PreferenceStore.getInstance(mContext).put("download_id", downloadId);

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        // Registered on the application context and matches every download-complete broadcast. The
        // handler queries the id carried by the broadcast and does not compare it with downloadId.
        mContext.getApplicationContext().registerReceiver(receiver, filter);

        // Preparing a Looper lets the Toast be created on this background thread. loop then
        // blocks, so run does not return after enqueueing and the thread keeps running.
        Looper.prepare();
        Toast.makeText(mContext, "正在下载最新安装包", Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

    private boolean isSignedAsThisApp(String path) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // The archive's package name and signature array must both match the installed app. A
            // missing archive, empty signatures or any exception all yield false.
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return mContext.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    protected abstract void onPublish(long current, long total);

    protected abstract void onDownloadOver(String path);

    public class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Status is read for the id in the broadcast. Anything other than success, or no
            // matching row, reports null.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor cursor = dm.query(query);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                        // A file missing despite success is a failure too.
                        if (cache.findCache()) {
                            if (isSignedAsThisApp(cache.getCacheLocalPath())) {
                                onDownloadOver(cache.getCacheLocalPath());
                            } else {
                                // A downloaded file with mismatched signatures is deleted, so the
                                // next run's findCache will not offer it again.
                                File bad = cache.getCacheFile();
                                if (bad != null) {
                                    bad.delete();
                                }
                                onDownloadOver(null);
                            }
                        } else {
                            onDownloadOver(null);
                        }
                    } else {
                        onDownloadOver(null);
                    }
                } else {
                    onDownloadOver(null);
                }
            }
        }
    }

}
