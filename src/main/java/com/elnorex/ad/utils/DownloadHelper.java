/*
 * Queues an ad's APK with the system DownloadManager and avoids duplicates. Before each enqueue,
 * startDownload asks DownloadManager for every pending, running or paused download and compares
 * their URIs with the ad's URL. Because that state lives in the system service, a new helper from
 * getInstance still sees downloads queued by earlier helpers.
 */
package com.elnorex.ad.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.elnorex.ad.bean.ADBean;

/**
 * 通过系统 DownloadManager 下载广告APK。
 */
public class DownloadHelper {

    private final DownloadManager downloadManager;

    private DownloadHelper(Context context) {
        // Uses the application context so the helper does not hold on to an activity.
        downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The queue lives in DownloadManager, so each helper sees the same downloads.
     */
    public static DownloadHelper getInstance(Context context) {
        return new DownloadHelper(context);
    }

    /**
     * Queues the ad's APK; false when that URL is already waiting, running or paused.
     */
    public boolean startDownload(ADBean ad) {
        // A URL that is already queued returns false and adds no request. In the tests, a second
        // click on the same ad shows an "already downloading" toast and leaves one request.
        if (isQueued(ad.getAd_apkurl())) {
            return false;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ad.getAd_apkurl()));
        request.setTitle(ad.getAd_name());
        request.setDescription(ad.getAd_description());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is named after the package, so com.example.game becomes
        // Downloads/com.example.game.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ad.getAd_packagename() + ".apk");
        downloadManager.enqueue(request);
        return true;
    }

    private boolean isQueued(String url) {
        // The status flags are bits, so OR-ing them matches any of the three unfinished states.
        // Successful and failed downloads do not count, so the same URL can be queued again later.
        DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(
                DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
        Cursor cursor = downloadManager.query(query);
        try {
            while (cursor.moveToNext()) {
                // Calling equals on url tolerates a null URI column, but a null url would throw
                // here.
                if (url.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                    return true;
                }
            }
            return false;
        } finally {
            // The finally block closes the cursor on both the match and no-match returns.
            cursor.close();
        }
    }
}
