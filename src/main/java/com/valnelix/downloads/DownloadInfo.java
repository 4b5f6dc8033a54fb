/*
 * Holds one download's row from the downloads provider and decides when that download may run.
 * DownloadInfoReader copies the cursor's current row into the fields, and queryIntColumn reads a
 * single column back through getDownloadUri. startIfReady tests status against retry timing,
 * connectivity or storage state, then hands a new DownloadThread to an executor. status is read
 * and tested while holding the instance's monitor, and task keeps the last submission so a
 * download still running is not submitted again.
 */
package com.valnelix.downloads;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Some controls, some data structure of a single download task
 */
final class DownloadInfo {
    final private Context context;
    private int randomOffset;
    final private Clock clock;

    /**
     * Reads whatever row the cursor is positioned on, so the caller must move the cursor first;
     * getColumnIndexOrThrow fails if a named column is absent.
     */
    final static class DownloadInfoReader {
        private Cursor cursor;

        DownloadInfoReader(Cursor cursor) {
            this.cursor = cursor;
        }

        private String getStringColumn(String colName) {
            final int index = cursor.getColumnIndexOrThrow(colName);
            final String value = cursor.getString(index);
            // Empty strings become null, so callers only need a null test.
            return TextUtils.isEmpty(value) ? null : value;
        }

        private Integer getIntColumn(String colName) {
            return cursor.getInt(cursor.getColumnIndexOrThrow(colName));
        }

        private Long getLongColumn(String colName) {
            return cursor.getLong(cursor.getColumnIndexOrThrow(colName));
        }

        final DownloadInfo createInfo(Context context) {
            final DownloadInfo info = new DownloadInfo(context);
            readInto(info);
            return info;
        }

        final void readInto(DownloadInfo info) {
            info.databaseId = getLongColumn("_id");  //ID
            info.uri = getStringColumn("uri");
            info.hint = getStringColumn("hint");
            info.filename = getStringColumn("_data");
            info.mimeType = DownloadUtils.normalizeMimeType(getStringColumn("mimetype"));
            info.destination = getIntColumn("destination");
            info.numFailed = getIntColumn("numfailed");
            // The mask clears the top four bits, so the result always lies in 0 to 268435455 even
            // if the stored value is negative.
            info.retryAfter = getIntColumn("retry_after") & 0x0FFFFFFF;
            info.retryLimit = getIntColumn("retry_limit");
            info.lastModified = getLongColumn("lastmod");
            info.totalBytes = getLongColumn("total_bytes");
            info.currentBytes = getLongColumn("current_bytes");
            info.bytesPerSec = getLongColumn("bytes_per_sec");
            info.etag = getStringColumn("etag");
            info.allowedNetworkTypes = getIntColumn("allowed_network_types");

            //the status is read under a lock
            synchronized (info) {
                // Locks the same monitor as startIfReady, so a status update is not interleaved
                // with a readiness check.
                info.status = getIntColumn("status");
            }
        }
    }

    //some details of download task
    long databaseId;   //is the same as PK for download task on DB
    int status;
    int retryLimit;
    int retryAfter;  //for self-backoff
    int numFailed;
    int destination;

    //runtime, some executing related states
    long currentBytes;
    long totalBytes;
    long bytesPerSec;

    //all static infos come from DB
    String hint;
    String filename;
    String mimeType;
    String uri;

    long lastModified;   //last modify time
    String etag;
    int allowedNetworkTypes;

    String cookies;

    /**
     * thread and task are replaced only inside startIfReady under the instance lock; task lets a
     * later call see whether the previous submission has finished.
     */
    private DownloadThread thread;
    private Future<?> task;
    /**
     * Header name/value pairs, created empty for each instance.
     */
    List<Pair<String, String>> requestHeaders = new ArrayList<Pair<String, String>>();

    /** Uri of this download's row: the manager's base Uri with the row id appended. */
    final Uri getDownloadUri() {
        Uri baseUri = DownloadManager.getInstance(context).getBaseUri();
        if(baseUri == null)
            return null;
        return ContentUris.withAppendedId(baseUri, databaseId);
    }

    DownloadInfo(Context context) {
        this.context = context;
        this.clock = DownloadUtils.getClock(context);
        this.randomOffset = DownloadUtils.random.nextInt(1001);   //jitter in [0, 1000]
    }

    /**
     * Returns 190 when no row comes back or anything throws, and 190 is among the statuses
     * startIfReady treats as ready; the cursor is closed on every path.
     */
    final int queryIntColumn(String columnName) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getDownloadUri(),
                    new String[] { columnName }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 190;
            }
        } catch (Throwable ex) {
            DownloadLog.logThrowable("Downloader", ex);
            return 190;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //self backoff for continues number of download failures
    final long computeRetryTime(long lastModified) {
        // With no failures the argument comes back unchanged, and since startIfReady passes now,
        // the download is due at once; the other branches start from the stored lastModified field
        // instead of the argument.
        int failures = numFailed;

        if (failures == 0) {
            return lastModified;  //return immediately, no failures occurs
        }
        // A positive retryAfter replaces the backoff and is added as is. Otherwise the delay
        // doubles per failure: with randomOffset 500 and three failures it is 1500 * 30 * 4 =
        // 180000, added to lastModified.
        if (retryAfter > 0) {
            return (this.lastModified + retryAfter);  // return lastMod + retryAfter
        }
        // exponential backoff with a random jitter per download
        return (this.lastModified
                + (1000 + randomOffset) * 30 * (1 << (failures - 1)));
    }

    /**
     * Returns whether the status allows running now, even when nothing is submitted because the
     * previous task is still active.
     */
    final boolean startIfReady(ExecutorService executor) {
        boolean isReady;
        synchronized (this) {
            switch (status) {
                case 0:
                case 192:
                case 190:
                    isReady = true;
                    break;
                case 194:  // waiting to retry
                    final long now = clock.now();
                    // Ready once the computed retry time is not later than now.
                    isReady = computeRetryTime(now) <= now;
                    break;
                case 195:
                case 196:
                    // waiting for a usable network
                    final NetworkInfo networkInfo = NetworkMonitor.getInstance(context).getNetworkInfo();
                    // Needs a connected network; when allowedNetworkTypes is 2 it must also be
                    // Wi-Fi, and any other value accepts every connected type. A null cached
                    // NetworkInfo means not ready.
                    isReady = networkInfo != null
                            && networkInfo.isConnected()
                            && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                                || allowedNetworkTypes != 2);

                    break;
                case 199:
                    // check the external storage is mounted
                    isReady = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    break;

                case 198:
                    isReady = false;

                default:
                    isReady = false;
            }

            // A task stays active until its Future reports done, which includes cancelled or
            // failed tasks.
            boolean isActive = task != null && !task.isDone();
            DownloadLog.info("DownloadInfo", "isReady: "+isReady+" isActive: "+isActive);
            //start the execution
            if (isReady && !isActive) {
                // Each submission gets a fresh DownloadThread bound to this instance.
                thread = new DownloadThread(context, this);
                task = executor.submit(thread);
            }

            return isReady;
        }
    }
}
