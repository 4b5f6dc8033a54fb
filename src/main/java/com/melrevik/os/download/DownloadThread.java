/*
 * Downloads one task's file over HttpURLConnection inside a Runnable, retrying until the task
 * completes, is cancelled or settles into a stored waiting status. run() holds a partial wake lock
 * and calls runOnce() repeatedly; each pass builds a fresh State, which picks the URL from this
 * thread's fallback flags. executeRequest then follows redirects, resumes with Range and If-Match
 * when a partial file exists, and streams the body through transferData or transferToRandomAccess
 * before validateApk and markDownloadFinished run. Every failure is thrown as a
 * StopRequestException, and handleFinalStatus maps its status to a stored status and a retry
 * decision, with failedCount driving the backoff. Rows keyed by the task's createTime are written
 * only through dbManager.runAsync, so each update lands after the queuing call returns. The state
 * field, the retry counters and the URL flags persist across the passes of one thread.
 */
package com.melrevik.os.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melrevik.data.model.App;
import com.melrevik.download.R;
import com.melrevik.os.download.dao.DownloadManager2;
import com.melrevik.os.download.dao.Downloads;
import com.melrevik.os.download.dao.DownloadsDao;
import com.melrevik.os.download.exception.StopRequestException;
import com.melrevik.os.download.log.DownloadLog;
import com.melrevik.os.download.logreport.dao.DownloadReport;
import com.melrevik.os.download.logreport.dao.DownloadReportManager;
import com.melrevik.os.xlog.ExposureUtils;
import com.app.core.ApkInstallHelper;
import com.app.core.AppLog;
import com.app.core.BaseUiCallback;
import com.app.core.PackedIntCodec;
import com.zenretec.library.LibraryFlags;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.AppInfo;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.ApkSignatureReader;
import com.zenretec.library.util.FileUtils;
import com.zenretec.library.util.IoUtils;

import org.greenrobot.greendao.query.LazyList;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_BAD_REQUEST;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CANCELED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CANNOT_RESUME;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CHECKING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_FILE_DELETED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_FILE_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_FIRST_VALIDATE_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_FORBIDDEN;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_HTTP_DATA_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSUFFICIENT_SPACE_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_NOT_FOUND;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PACKAGE_HIJACKED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PAUSED_BY_APP;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PENDING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PRECONDITION_FAILED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_QUEUED_FOR_WIFI;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_RUNNING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_SECOND_VALIDATE_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_SIGNATURE_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_SUCCESS;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_TOO_MANY_DELETES;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_TOO_MANY_REDIRECTS;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_TOO_MANY_RETRIES;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_UNKNOWN_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_WAITING_FOR_NETWORK;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_WAITING_TO_RETRY;

/**
 * 下载线程
 */
public class DownloadThread implements Runnable {
    /**
     * HttpURLConnection has constants for 301, 302 and 303 but none for 307, so this one joins
     * them in executeRequest's redirect case, where all four are followed the same way.
     */
    public static final int HTTP_TEMPORARY_REDIRECT = 307;
    /**
     * A 416 reply deletes the partial file and ends the attempt with STATUS_CANNOT_RESUME, so the
     * next pass restarts from byte zero.
     */
    public static final int HTTP_RANGE_UNSATISFIABLE = 416;

    private static final String TAG = DownloadThread.class.getSimpleName();

    /**
     * deleteCount rises each time a pass throws away data and starts over; runOnce refuses to
     * start once it exceeds 20, i.e. on the 21st discard, ending with STATUS_TOO_MANY_DELETES.
     */
    private static final int MAX_DELETES = 20;
    /**
     * These three bounds shape the wait runOnce sleeps before a retry, keyed on failedCount: 1
     * waits 2000 ms and 2 waits 4000 ms ((1 << n) seconds below 3), 3 through 16 wait 8000 ms, 17
     * through 19 wait 60000 ms, and 20 or more throws STATUS_TOO_MANY_RETRIES without waiting.
     */
    private static final int MAX_BACKOFF_STEPS = 3;
    private static final int MAX_SHORT_BACKOFF_RETRIES = 16;
    private static final int MAX_RETRIES = 19;
    /**
     * Applied to both the connect and the read timeout of every request, so a stalled connect or
     * read raises an IOException after 20 seconds, which is then turned into a stop status.
     */
    public static final int CONNECT_TIMEOUT_MS = 20000;

    private static final String LOG_DIR_NAME = "downloadlog";
    private static final String LOG_FILE_EXTENSION = ".txt";
    private static final String FILE_NAME_SEPARATOR = "_";
    /**
     * Static, so one value is shared by every download thread; run() refreshes it through
     * initLogDir before its first log line, and it keeps its previous value (null at first) when
     * the directory lookup throws.
     */
    private static String logDir = null;

    /**
     * One worker thread shared by every instance; connection disconnects and response-stream
     * closes are handed to it so the download thread moves on without waiting for them, and they
     * run one at a time in the order they were queued.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * A task URL ending with this query is never treated as an update of an installed app in
     * runOnce.
     */
    public static final String HISTORY_QUERY = "?history";

    private final Context context;
    /**
     * The task being run; besides its fields, its monitor is used for the backoff wait in runOnce
     * and by checkControlStatus, so a notify on this object from another thread ends a backoff
     * early.
     */
    private final DownloadTask2 downloadInfo;
    private final DownloadCallbackHandler storageManager;
    private final DownloadTaskManager networkMonitor;
    private static final DownloadManager2 dbManager = DownloadManager2.getInstance();

    /**
     * Per-attempt data replaced at the start of each runOnce; it keeps the previous attempt's
     * value when State construction throws, and run()'s finally reads it to decide whether to
     * delete the file.
     */
    private State state;
    /**
     * Last connectivity snapshot taken by checkNetworkBeforeRequest; logMessage uses it only to
     * tag each entry as Wi-Fi or other.
     */
    private NetworkInfo networkInfo;

    /**
     * Consecutive failures counted by handleFinalStatus for bad-request, data, 500 and 503 stops;
     * it is reset to 0 as soon as a transfer method starts, so only failures that never reach the
     * body build up the backoff.
     */
    private int failedCount;
    /**
     * Set when a 403 or 404 arrives while getDownloadStatus reports 1; every later State receives
     * it as forceFull, and it also keeps runOnce from building the patch State.
     */
    private boolean fallbackUrlUsed;

    /**
     * Counts passes that discarded downloaded data; checked against MAX_DELETES at the start of
     * runOnce.
     */
    private int deleteCount;
    private boolean wasFinalized;
    /**
     * Raised by the State constructor when the main URL is chosen after the backup URL was tried
     * or failed to parse; flushPendingLog reports once at the start of the next pass and clears
     * it, provided the task has a backup URL.
     */
    private boolean needsLogReport = false;

    private boolean useAltUrl = false;
    private boolean useBackupUrl = false;

    /**
     * primaryUrlUsed, partialUrlSeen and altUrlTried are written by the State constructor as it
     * chooses a URL, so they record which sources this thread has already used across passes;
     * handleFinalStatus reads altUrlTried and primaryUrlUsed to decide whether a 403 or 404 earns
     * one more pass on the other URL.
     */
    private boolean primaryUrlUsed = false;
    private boolean partialUrlSeen = false;
    private boolean retriedOnce = false;
    private boolean altUrlTried;

    /**
     * Only stores the task, the callback handler and the task-manager singleton; no network or
     * file work happens until run().
     */
    public DownloadThread(Context context, DownloadTask2 info, DownloadCallbackHandler handler) {
        this.context = context;
        this.downloadInfo = info;
        this.storageManager = handler;
        this.networkMonitor = DownloadTaskManager.getInstance();
    }

    /**
     * Sets User-Agent only when the connection has none yet. Accept-Encoding is pinned to identity
     * so the bytes on disk, Content-Length and the Range offset all count the same unencoded body.
     * For a resume, Range asks for everything from currentBytes on, e.g. a 3,000,000-byte partial
     * file sends bytes=3000000-, and If-Match carries the stored validator so a changed file on
     * the server yields 412, which executeRequest answers by deleting the partial file.
     */
    private void addRequestHeaders(State state, HttpURLConnection conn) {
        if (state == null || conn == null) return;

        //1. 配置useragent
        if (conn.getRequestProperty("User-Agent") == null) {
            conn.addRequestProperty("User-Agent", getUserAgent());
        }

        //2. 是否支持分段传输
        conn.setRequestProperty("Accept-Encoding", "identity");
        if (state.continuingDownload) {
            if (state.etag != null) {
                conn.addRequestProperty("If-Match", state.etag);
                logMessage("If-Match:" + state.etag + ",start from:" + state.currentBytes);
            }
            conn.addRequestProperty("Range", "bytes=" + state.currentBytes + "-");
        }
    }

    /**
     * True when bytes are already on disk but no ETag or Last-Modified value was kept, so a resume
     * could not be checked against the server; callers then delete the file and throw
     * STATUS_CANNOT_RESUME instead of a retryable data error.
     */
    private boolean isPartialWithoutValidator(State state) {
        return state != null
                && state.currentBytes > 0
                && TextUtils.isEmpty(state.etag);
    }


    // 暂停、取消
    private void checkControlStatus(int status) throws StopRequestException {
        // Turns a pause or cancel status into a StopRequestException; any other status returns
        // normally. Cancel also marks state.cancelled so run()'s finally deletes the partial file,
        // which requires state to be set before this is called. The block holds downloadInfo's
        // monitor, the same one used by the backoff wait.
        synchronized (downloadInfo) {
            if (status == STATUS_PAUSED_BY_APP) {
                logMessage("download paused by owner");
                throw new StopRequestException(STATUS_PAUSED_BY_APP, "download paused by owner");
            }

            if (status == STATUS_CANCELED) {
                state.cancelled = true;
                logMessage("download canceled");
                throw new StopRequestException(STATUS_CANCELED, "download canceled");
            }
        }
    }

    // 校验网络
    private void checkNetworkBeforeRequest() throws StopRequestException {
        // When connected, only the Wi-Fi rule applies: a non-Wi-Fi network with retryCount 1
        // throws STATUS_QUEUED_FOR_WIFI. When disconnected, the stored speed is zeroed, the thread
        // waits 3 s, rechecks, waits 2 s more and rechecks again, throwing
        // STATUS_WAITING_FOR_NETWORK if still offline; if connectivity returned meanwhile, the
        // same Wi-Fi rule is applied to the new network. Since this runs before every request and
        // after every read, an outage holds the transfer for up to about 5 s per call before
        // stopping it.
        NetworkInfo info = ConnectivityMonitor.getInstance().getNetworkInfo();
        networkInfo = info;
        if ((info == null) || !info.isConnectedOrConnecting()) {
            logMessage("network disconnected");
            final DownloadsDao dao = dbManager.getDownloadsDao();
            if (dao != null) {
                dbManager.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        Downloads downloadAsset = dao.load(downloadInfo.createTime);
                        if (downloadAsset != null) {
                            downloadAsset.setSpeed(0);
                            downloadAsset.setFlag(1);
                            dbManager.update(downloadAsset);
                        }
                    }
                });
            }

            // Waits on this thread object's own monitor, so a notify on it cuts the pause short;
            // an interrupt is printed and swallowed and the recheck still happens.
            synchronized (this) {
                try {
                    wait(3 * 1000);
                    logMessage("wait 3 seconds");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            NetworkInfo resumedInfo = networkMonitor.getActiveNetworkInfo();
            if ((resumedInfo == null) || !resumedInfo.isConnectedOrConnecting()) {
                logMessage("network still disconnected");
                synchronized (this) {
                    try {
                        wait(2 * 1000);
                        logMessage("wait 2 seconds");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                NetworkInfo lastInfo = networkMonitor.getActiveNetworkInfo();
                if ((lastInfo == null) || !lastInfo.isConnectedOrConnecting()) {
                    logMessage("network still disconnected,wait for network");
                    throw new StopRequestException(STATUS_WAITING_FOR_NETWORK, "waiting_for_network");
                } else if ((lastInfo.getType() != ConnectivityManager.TYPE_WIFI)
                        && (downloadInfo.retryCount == 1)) {
                    logMessage("network resume,but the download must continue on wifi");
                    throw new StopRequestException(STATUS_QUEUED_FOR_WIFI, "queued_for_wifi");
                }
            } else {
                if ((resumedInfo.getType() != ConnectivityManager.TYPE_WIFI)
                        && (downloadInfo.retryCount == 1)) {
                    logMessage("network resume,but the download must continue on wifi");
                    throw new StopRequestException(STATUS_QUEUED_FOR_WIFI, "queued_for_wifi");
                }
            }
        } else if ((info.getType() != ConnectivityManager.TYPE_WIFI)
                && (downloadInfo.retryCount == 1)) {
            logMessage("the download must continue on wifi");
            throw new StopRequestException(STATUS_QUEUED_FOR_WIFI, "queued_for_wifi");
        }
    }

    /**
     * Sends the pending download-record report at most once per raise of needsLogReport, and only
     * for tasks with a backup URL; otherwise the flag stays raised for a later pass.
     */
    private void flushPendingLog() {
        if (needsLogReport && !TextUtils.isEmpty(downloadInfo.backupUrl)) {
            needsLogReport = false;
            DownloadLog.reportDownloadRecord(downloadInfo.createTime);
        }
    }

    /**
     * Looks up report rows by an id made of the task's createTime between the literal prefix i and
     * suffix v126, returning the first non-empty download uuid; no rows, or rows without a uuid,
     * give the empty string.
     */
    private String queryLogReportValue() {
        LazyList<DownloadReport> query = DownloadReportManager.getInstance().queryByDownloadId("i" + downloadInfo.createTime + "v126");
        if (query == null || query.isEmpty()) {
            return "";
        } else {
            for (DownloadReport report : query) {
                if (report != null && !TextUtils.isEmpty(report.getDownloadUuid())) {
                    return report.getDownloadUuid();
                }
            }
            return "";
        }
    }

    /**
     * Hands the finished file to ApkInstallHelper only for tasks flagged installAfterDownload;
     * other tasks finish without installation.
     */
    private void deliverCompletion() {
        if (!downloadInfo.installAfterDownload) {
            return;
        }
        ApkInstallHelper.installFromDownload(context, downloadInfo);
    }

    private String getStringRes(int resId) {
        return context.getString(resId);
    }

    /**
     * Depth-first: children are removed before their directory because a non-empty directory
     * cannot be deleted; delete failures are ignored, and a null listing skips straight to the
     * delete attempt.
     */
    private void deleteRecursive(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursive(child);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Queues the success status, then logs and starts installation on this thread; because the row
     * update is asynchronous, installation may begin before STATUS_SUCCESS is stored.
     */
    private void markDownloadFinished() {
        DownloadManager2 manager2 = dbManager;
        final DownloadsDao dao = manager2.getDownloadsDao();
        if (dao != null) {
            manager2.runAsync(new Runnable() {
                @Override
                public void run() {
                    Downloads asset = dao.load(downloadInfo.createTime);
                    if (asset != null) {
                        asset.setStatus(STATUS_SUCCESS);
                        asset.setDescription("");
                        asset.setFlag(1);
                        dbManager.update(asset);
                    }
                }
            });
        }
        logMessage("Download " + downloadInfo.createTime + " finished ");
        deliverCompletion();
    }

    /**
     * Runs one download attempt against state. reset clears per-request fields, then
     * resumeExistingFile decides whether an existing file is resumed, discarded or rejected. When
     * the known byte count already equals totalBytes, no request is made; with totalBytes at -1
     * and no file on disk, 0 never equals -1, so a request always follows. Every exit other than a
     * completed transfer or this early return is a StopRequestException.
     */
    private void executeRequest(State state) throws StopRequestException {
        if (state == null) return;

        state.reset();
        // 本地已有该文件
        resumeExistingFile(state);
        if (state.currentBytes == state.totalBytes) {
            logMessage("Skipping initiating request for download " +
                    downloadInfo.createTime + "; already completed");
            return;
        }

        logMessage("Original url:" + this.state.originalUrl);
        // check location redirect
        while (state.redirectCount++ < state.maxRedirects) {
            // redirectCount is compared before it is incremented, so with maxRedirects 5 the loop
            // issues requests with counts 0 through 4, following at most four redirects; a fifth
            // redirect leaves the loop and ends in STATUS_TOO_MANY_REDIRECTS. A limit of 15
            // likewise allows fifteen requests.
            logMessage("redirectionCount:" + (state.redirectCount - 1));
            long currentTime = System.currentTimeMillis();
            logMessage("request begin at " + currentTime);
            HttpURLConnection conn = null;
            try {

                // 1.let's create a new HttpUrlConnection object,for a specific url
                checkNetworkBeforeRequest();
                // Encoding runs on every hop, so a redirect target gets the same treatment as the
                // original URL; encodeUrl returns its input unchanged if rebuilding fails.
                state.currentUrl = encodeUrl(state.currentUrl);
                conn = (HttpURLConnection) state.currentUrl.openConnection();
                // Redirects are followed by hand so each hop is counted against maxRedirects and
                // its target kept in redirectedUrl, which handleFinalStatus persists when the task
                // is paused.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(CONNECT_TIMEOUT_MS);
                logMessage("Actual URL:" + state.currentUrl.toString());

                // 2.add request headers
                addRequestHeaders(state, conn);

                // 3.let's check the response
                int responseCode = conn.getResponseCode();
                long responseTime = System.currentTimeMillis();
                logMessage("response at " + responseTime + ",the request cost "
                        + (responseTime - currentTime)
                        + " milliseconds" + ", responseCode:" + responseCode);
                // The host lookup feeds the log only; if it fails, the UnknownHostException is an
                // IOException and the attempt ends with STATUS_HTTP_DATA_ERROR like any other I/O
                // failure.
                logMessage("ip:" + InetAddress.getByName(state.currentUrl.getHost()).getHostAddress());

                // 4.handle the response
                switch (responseCode) {
                    // When resuming, a full 200 body means the server ignored Range. An HTML reply
                    // is treated as a network problem and the partial file is kept; any other
                    // reply deletes the partial file and throws STATUS_CANNOT_RESUME so
                    // handleFinalStatus restarts from zero.
                    case HttpURLConnection.HTTP_OK:

                        // 4.1 a resumed download expects partial content
                        if (state.continuingDownload) {
                            // check content type,
                            String contentType = conn.getContentType();
                            contentType = DownloadFileUtils.normalizeMimeType(contentType);
                            if ("text/html".equals(contentType)) {
                                throw new StopRequestException(STATUS_WAITING_FOR_NETWORK, "waiting_for_network");
                            } else if (!TextUtils.isEmpty(downloadInfo.appName)) {
                                File apkFile = new File(downloadInfo.appName);

                                //delete the old file
                                if (apkFile.exists() && !apkFile.delete()) {
                                    throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                                }
                            }
                            throw new StopRequestException(STATUS_CANNOT_RESUME, "Expected partial, " + "but received OK");
                        }

                        // 4.2 let's create or modify the destination file, and read response body
                        prepareDestination(state, conn);
                        // For a fresh download, headers are parsed and the destination chosen
                        // before any body byte is read; returning after the transfer leaves the
                        // redirect loop, and the finally still queues the disconnect.
                        transferFromConnection(state, conn, responseCode);
                        return;
                    case HttpURLConnection.HTTP_PARTIAL:
                        // A 206 answering a request that carried no Range cannot be placed in the
                        // file, so any leftover file is deleted and the attempt restarts as a
                        // fresh download.
                        if (!state.continuingDownload) {
                            if (!TextUtils.isEmpty(downloadInfo.appName)) {
                                File apkFile = new File(downloadInfo.appName);
                                //delete the old file
                                if (apkFile.exists() && !apkFile.delete()) {
                                    throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                                }
                            }
                            throw new StopRequestException(STATUS_CANNOT_RESUME, "Expected OK, " + "but received partial");

                        }
                        // start download
                        transferFromConnection(state, conn, responseCode);
                        return;
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case DownloadThread.HTTP_TEMPORARY_REDIRECT:
                        // The Location value is resolved against the current URL, so a path-only
                        // value keeps the current scheme and host; a value that cannot be parsed
                        // ends the attempt with STATUS_BAD_REQUEST.
                        final String location = conn.getHeaderField("Location");
                        logMessage("redirect:" + location);
                        try {
                            state.currentUrl = new URL(state.currentUrl, location);
                            state.redirectedUrl = state.currentUrl.toString();
                        } catch (MalformedURLException e) {
                            throw new StopRequestException(STATUS_BAD_REQUEST, e);
                        }
                        // continue passes through the finally below, so the redirecting connection
                        // is queued for disconnect before the next hop opens.
                        continue;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        throw new StopRequestException(STATUS_NOT_FOUND, "The server has not found anything matching the requested URI");
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        // 500 and 503 are thrown with the raw HTTP code as the status;
                        // handleFinalStatus lists both among the retryable errors that feed the
                        // backoff.
                        throw new StopRequestException(500, conn.getResponseMessage());
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        throw new StopRequestException(503, conn.getResponseMessage());
                    case HttpURLConnection.HTTP_PRECON_FAILED:
                        // 412 means the If-Match validator no longer matched, so the stale partial
                        // file is deleted before the stop is thrown with the raw 412 code.
                        if (!TextUtils.isEmpty(downloadInfo.appName)) {
                            File apkFile = new File(downloadInfo.appName);
                            if (apkFile.exists() && !apkFile.delete()) {
                                throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted");
                            }
                        }
                        throw new StopRequestException(HttpURLConnection.HTTP_PRECON_FAILED, "The precondition given in one or more of the request header fields evaluated to false when it was tested on the server");
                    case DownloadThread.HTTP_RANGE_UNSATISFIABLE:
                        if (!TextUtils.isEmpty(downloadInfo.appName)) {
                            File apkFile = new File(downloadInfo.appName);
                            //delete the old file
                            if (apkFile.exists() && !apkFile.delete()) {
                                throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                            }
                        }
                        throw new StopRequestException(STATUS_CANNOT_RESUME, "Requested range not satisfiable");
                    default:
                        // Every other response code becomes the final status unchanged, so
                        // handleFinalStatus either matches it to one of its named cases or sends
                        // it to the default wait-to-retry branch.
                        throw new StopRequestException(responseCode, "Unhandled HTTP response: " + responseCode);
                }
            } catch (IOException e) {
                // Connect, timeout and response-read failures all become STATUS_HTTP_DATA_ERROR,
                // which handleFinalStatus retries with backoff.
                logMessage("executeDownload " + Log.getStackTraceString(e));
                throw new StopRequestException(STATUS_HTTP_DATA_ERROR, e);
            } finally {
                // Runs on every exit from the loop body, including the return after a transfer, a
                // redirect continue and any throw; the disconnect itself happens on the shared
                // executor.
                final HttpURLConnection finalConn = conn;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (finalConn != null) {
                            finalConn.disconnect();
                        }
                    }
                });
            }
        }
        logMessage("Too many redirects");
        throw new StopRequestException(STATUS_TOO_MANY_REDIRECTS, "Too many redirects");
    }

    /**
     * Rebuilds the URL string one character at a time, replacing each character FileUtils flags as
     * unsafe by its URLEncoder form in UTF-8 (a flagged é would become %C3%A9) and copying the
     * rest. Any exception, including a result that no longer parses as a URL, leaves the original
     * URL in use.
     */
    private URL encodeUrl(URL url) {
        try {
            String urlStr = url.toString();
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < urlStr.length(); i++) {
                char c = urlStr.charAt(i);
                if (FileUtils.isUnsafeUrlChar(c)) {
                    s.append(URLEncoder.encode(String.valueOf(c), "utf-8"));
                } else {
                    s.append(c);
                }
            }

            URL encodedUrl = new URL(s.toString());
            return encodedUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Called at end of stream. It first queues the byte count; when the server gave no length
     * (contentLength -1), that count also becomes the stored total, being the only size known.
     * intValue keeps only the low 32 bits of each count. It then requires the received count to
     * equal contentLength when one is known: on a resume, contentLength is the full size restored
     * by resumeExistingFile, so 3,000,000 bytes on disk plus 7,000,000 received must equal
     * 10,000,000.
     */
    private void verifyContentLength(final State state) throws StopRequestException {
        if (state == null) return;

        DownloadManager2 manager2 = dbManager;
        final DownloadsDao dao = manager2.getDownloadsDao();
        if (dao != null) {
            manager2.runAsync(new Runnable() {
                @Override
                public void run() {
                    Downloads asset = dao.load(downloadInfo.createTime);
                    if (asset != null) {
                        int currentInt = Long.valueOf(state.currentBytes).intValue();
                        asset.setCurrentBytes(currentInt);
                        if (state.contentLength == -1) {
                            asset.setTotalBytes(currentInt);
                        }
                        asset.setFlag(1);
                        dbManager.update(asset);
                    }
                }
            });
        }

        // when the length is known in advance, verify it
        boolean lengthMismatched = (state.contentLength != -1)
                && (state.currentBytes != state.contentLength);
        // With a length mismatch and no stored validator the partial data cannot be continued, so
        // the file is discarded (STATUS_CANNOT_RESUME); with a validator the bytes are kept and
        // STATUS_HTTP_DATA_ERROR leads to a resumed retry.
        if (lengthMismatched) {
            logMessage("the download finish,but the length don't match");
            logMessage("Not match detail: state.mCurrentBytes is " + state.currentBytes
                    + ", state.mContentLength is " + state.contentLength
                    + ", state.mTotalBytes is " + state.totalBytes);
            if (isPartialWithoutValidator(state)) {
                if (!TextUtils.isEmpty(downloadInfo.appName)) {
                    File apkFile = new File(downloadInfo.appName);

                    //delete the old file
                    if (apkFile.exists() && !apkFile.delete()) {
                        throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                    }
                }
                throw new StopRequestException(STATUS_CANNOT_RESUME, "mismatched content length; unable to resume");
            } else {
                throw new StopRequestException(STATUS_HTTP_DATA_ERROR, "closed socket before end of file");
            }
        } else {
            logMessage("download complete");
        }
    }

    /**
     * 下载失败后处理
     */
    private boolean handleFinalStatus(int finalStatus, Throwable exceptionCausedByThrowable) {
        // Maps a stop status to what is stored and to whether run() calls runOnce again (true).
        // Most branches rewrite finalStatus before updateFinalStatus, which stores only some
        // statuses, so a branch keeping its raw code leaves the row's status as it was. A final
        // STATUS_CANCELED after the switch removes the task entirely.
        if (finalStatus == STATUS_PAUSED_BY_APP) {
            // paused by StopRequest
            final DownloadsDao dao = dbManager.getDownloadsDao();
            // A pause keeps the redirect target and backup URL in the row, then stops without
            // touching the stored status or retrying.
            if (!TextUtils.isEmpty(this.state.redirectedUrl) && dao != null) {
                dbManager.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        Downloads asset = dao.load(downloadInfo.createTime);
                        if (asset != null) {
                            asset.setRedirectUrl(state.redirectedUrl);
                            if (!TextUtils.isEmpty(state.altUrl)) {
                                asset.setShadowUrl(state.altUrl);
                            }
                            asset.setFlag(1);
                            dbManager.update(asset);
                        }
                    }
                });
            }
            return false;
        }

        String description = null;
        boolean retry;
        switch (finalStatus) {
            // Counts as a discarded download, clears the stored DownPartial value and retries at
            // once, storing STATUS_RUNNING.
            case STATUS_PRECONDITION_FAILED:
                showStatusMessage(R.string.show_precondition_failed);
                deleteCount++; //retry as a new download
                resetFailureState();
                onRetryDone();
                finalStatus = STATUS_RUNNING;
                retry = true;
                break;

            // File, redirect, retry-limit and space errors share one pattern: a toast, a
            // description, STATUS_WAITING_TO_RETRY and no retry, so the task waits for an outside
            // restart.
            case STATUS_FILE_ERROR:
                showStatusMessage(R.string.show_status_file_error);
                description = getStringRes(R.string.item_file_error);
                onRetryDone();
                finalStatus = STATUS_WAITING_TO_RETRY;
                retry = false;
                break;

            // Network loss stores STATUS_WAITING_TO_RETRY with the network description and ends
            // the loop without a toast; the Wi-Fi case below keeps its own status.
            case STATUS_WAITING_FOR_NETWORK:
                description = getStringRes(R.string.item_net_error);
                finalStatus = STATUS_WAITING_TO_RETRY;
                retry = false;
                break;

            case STATUS_QUEUED_FOR_WIFI:
                description = getStringRes(R.string.item_queued_for_wifi);
                finalStatus = STATUS_QUEUED_FOR_WIFI;
                retry = false;
                break;

            // retry and restart
            case STATUS_FORBIDDEN:
            // Trace for a task with a backup URL: the first State picks the backup and sets
            // altUrlTried. A 404 there finds altUrlTried set and primaryUrlUsed clear, so the last
            // branch retries and the next State picks the main URL, setting primaryUrlUsed. A
            // second 404 reaches the middle branch and cancels the task. When getDownloadStatus
            // reports 1, fallbackUrlUsed is set instead and every later State gets forceFull.
            case STATUS_NOT_FOUND:
                if (getDownloadStatus(downloadInfo.createTime) == 1) {
                    fallbackUrlUsed = true;
                    resetFailureState();
                    finalStatus = STATUS_RUNNING;
                    retry = true;
                } else if (!altUrlTried || primaryUrlUsed) {
                    showStatusMessage(R.string.show_status_not_found);
                    finalStatus = STATUS_CANCELED;
                    retry = false;
                } else {
                    finalStatus = STATUS_RUNNING;
                    retry = true;
                }
                onRetryDone();
                break;

            // The thrower has already deleted the file, so the retry starts from zero; finalStatus
            // stays STATUS_CANNOT_RESUME, which updateFinalStatus does not store, so the row keeps
            // its previous status and description.
            case STATUS_CANNOT_RESUME:
                showStatusMessage(R.string.show_can_not_resume);
                deleteCount++;
                description = "";
                resetFailureState();
                onRetryDone();
                retry = true;
                break;

            // The stopping path already marked state.cancelled, so run()'s finally deletes the
            // file; no row update is made here.
            case STATUS_CANCELED:
                return false;

            // Deletes the file and retries from zero; if the delete fails the task instead waits
            // with a file error. On the retry path the status code is kept, and updateFinalStatus
            // stores nothing for it.
            case 704: {
                File corruptedFile = new File(downloadInfo.appName);
                if (corruptedFile.exists() && !corruptedFile.delete()) {
                    showStatusMessage(R.string.show_status_file_error);
                    description = getStringRes(R.string.item_file_error);
                    finalStatus = STATUS_WAITING_TO_RETRY;
                    retry = false;
                } else {
                    deleteCount++;
                    showStatusMessage(R.string.show_first_md5_error);
                    retry = true;
                }
                break;
            }

            // A package-name mismatch is stored as STATUS_SUCCESS with an empty description and no
            // retry; the HijackTime count was queued by verifyPackageName, and while that count
            // (notifyFlag) is positive and nothing is downloaded, the next State picks the backup
            // URL.
            case STATUS_PACKAGE_HIJACKED:
                finalStatus = STATUS_SUCCESS;
                description = "";
                retry = false;
                break;

            case STATUS_TOO_MANY_REDIRECTS:
                showStatusMessage(R.string.show_status_too_many_redirects);
                description = getStringRes(R.string.item_redirect_error);
                onRetryDone();
                finalStatus = STATUS_WAITING_TO_RETRY;
                retry = false;
                break;

            // The file vanished while being written; the pass restarts and counts toward
            // MAX_DELETES.
            case STATUS_FILE_DELETED:
                showStatusMessage(R.string.show_status_file_deleted);
                deleteCount++;
                retry = true;
                break;

            case STATUS_TOO_MANY_RETRIES:
                showStatusMessage(R.string.show_status_too_many_retires);
                description = "";
                onRetryDone();
                finalStatus = STATUS_WAITING_TO_RETRY;
                retry = false;
                break;

            // The archive could not be parsed on the first check: the file is deleted and the pass
            // retried. finalStatus stays STATUS_FIRST_VALIDATE_ERROR, which updateFinalStatus
            // answers by zeroing the stored byte count. validateApk queued an increment of
            // errorCode before throwing, so a later unparsable archive comes back as
            // STATUS_SECOND_VALIDATE_ERROR.
            case STATUS_FIRST_VALIDATE_ERROR: {
                File corruptedFile = new File(downloadInfo.appName);
                if (corruptedFile.exists() && !corruptedFile.delete()) {
                    showStatusMessage(R.string.show_status_file_error);
                    description = getStringRes(R.string.item_file_error);
                    finalStatus = STATUS_WAITING_TO_RETRY;
                    retry = false;
                } else {
                    deleteCount++;
                    showStatusMessage(R.string.show_first_md5_error);
                    retry = true;
                }
                resetFailureState();
                onRetryDone();
                break;
            }

            // A second unparsable archive cancels the task, which deletes its row and its file.
            case STATUS_SECOND_VALIDATE_ERROR:
                showStatusMessage(R.string.show_second_md5_error);
                onRetryDone();
                finalStatus = STATUS_CANCELED;
                retry = false;
                break;

            // insufficient space
            case STATUS_INSUFFICIENT_SPACE_ERROR:
                showStatusMessage(R.string.show_insufficient_space_error);
                description = getStringRes(R.string.item_space_error);
                onRetryDone();
                finalStatus = STATUS_WAITING_TO_RETRY;
                retry = false;
                break;

            // retry logic
            case STATUS_BAD_REQUEST:
            // The stored status is read first so a pause or cancel that arrived during the failure
            // wins over a retry. Trace otherwise: the first and second failures keep their raw
            // status, which updateFinalStatus does not store, and retry after 2 s and 4 s; the
            // third raises failedCount to 3 and stores status 197 with the retry description.
            // Retrying continues until runOnce's limit ends it.
            case STATUS_HTTP_DATA_ERROR:
            case 500:
            case 503: {
                final DownloadsDao dao = dbManager.getDownloadsDao();
                int status = DownloadTask2.getStatusById(downloadInfo.createTime);
                if (status == STATUS_CANCELED) {
                    // thread is stopped by user
                    finalStatus = status;
                    retry = false;
                    break;
                }
                if (status == STATUS_PAUSED_BY_APP) {
                    // thread is paused
                    if (!TextUtils.isEmpty(this.state.redirectedUrl) && dao != null) {
                        dbManager.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                Downloads asset = dao.load(downloadInfo.createTime);
                                if (asset != null) {
                                    asset.setRedirectUrl(state.redirectedUrl);
                                    if (!TextUtils.isEmpty(state.altUrl)) {
                                        asset.setShadowUrl(state.altUrl);
                                    }
                                    asset.setFlag(1);
                                    dbManager.update(asset);
                                }
                            }
                        });
                    }
                    return false;
                }
                if (dao != null) {
                    dbManager.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            Downloads asset = dao.load(downloadInfo.createTime);
                            if (asset != null) {
                                asset.setSpeed(0);
                                asset.setDescription(null);
                                asset.setFlag(1);
                                dbManager.update(asset);
                            }
                        }
                    });
                }
                if (++failedCount > 2) {
                    finalStatus = 197;
                    description = getStringRes(R.string.item_retry);
                }
                retry = true;
                break;
            }

            // Any unlisted status, including unmatched raw HTTP codes, stores
            // STATUS_WAITING_TO_RETRY with an empty description and stops the loop.
            default:
                description = "";
                finalStatus = STATUS_WAITING_TO_RETRY;
                retry = false;
                break;
        }

        // Cancellation removes the row and the in-memory task under the task manager's lock, marks
        // state cancelled so run()'s finally deletes the file, and posts MSG_ADD_NEW_DOWNLOAD to
        // the data center's handler.
        if (finalStatus == STATUS_CANCELED) {
            // cancel downloading
            synchronized (networkMonitor) {
                dbManager.delete(Long.valueOf(downloadInfo.createTime));
                networkMonitor.removeTask(downloadInfo);
                this.state.cancelled = true;
                AppDataCenter.getInstance(context).getHandler().obtainMessage(AppDataCenter.MSG_ADD_NEW_DOWNLOAD).sendToTarget();
                return false;
            }
        }
        // Queues the outcome; whether anything is written depends on the status filter in
        // updateFinalStatus.
        updateFinalStatus(finalStatus, description, false);
        return retry;
    }

    /**
     * Five statuses are written as the row status; the two validate errors leave the status alone
     * but zero the stored byte count; any other status sets asset to null so nothing is written. A
     * write also replaces the description (null clears it), zeroes the speed and sets the
     * signature-error mark when asked. A pause additionally stores the redirect target and backup
     * URL.
     */
    private void updateFinalStatus(final int finalStatus, final String description, final boolean signatureError) {
        logMessage("finalStatus:" + finalStatus + ",signature:" + signatureError);
        DownloadManager2 manager2 = dbManager;
        final DownloadsDao dao = manager2.getDownloadsDao();
        if (dao != null) {
            manager2.runAsync(new Runnable() {
                @Override
                public void run() {
                    Downloads asset = dao.load(downloadInfo.createTime);
                    if (asset != null) {
                        switch (finalStatus) {
                            case 197:
                            case STATUS_PAUSED_BY_APP:
                            case STATUS_QUEUED_FOR_WIFI:
                            case STATUS_WAITING_TO_RETRY:
                            case STATUS_SUCCESS:
                                asset.setStatus(finalStatus);
                                if (finalStatus == STATUS_PAUSED_BY_APP) {
                                    if (!TextUtils.isEmpty(state.redirectedUrl)) {
                                        asset.setRedirectUrl(state.redirectedUrl);
                                        if (!TextUtils.isEmpty(state.altUrl)) {
                                            asset.setShadowUrl(state.altUrl);
                                        }
                                    }
                                }
                                break;
                            case STATUS_FIRST_VALIDATE_ERROR:
                            case STATUS_SECOND_VALIDATE_ERROR:
                                asset.setCurrentBytes(0);
                                break;
                            default:
                                asset = null;
                        }

                        if (asset != null) {
                            if (description != null) {
                                asset.setDescription(description);
                            } else {
                                asset.setDescription(null);
                            }
                            if (signatureError) {
                                asset.setSignatureError(1);
                            }
                            asset.setSpeed(0);
                            asset.setFlag(1);
                            dbManager.update(asset);
                        }
                    }
                }
            });
        }

    }

    /**
     * The task's category holds the package name the archive must declare. A mismatch queues an
     * increment of the stored HijackTime count, kept in notifyFlag, and throws
     * STATUS_PACKAGE_HIJACKED; a match queues clearing that count when it is positive. A null
     * PackageInfo passes without any check.
     */
    private void verifyPackageName(PackageInfo packageInfo, boolean validateSignature) throws Exception {
        if (packageInfo != null) {
            DownloadManager2 manager2 = dbManager;
            final DownloadsDao dao = manager2.getDownloadsDao();

            // the downloaded package must carry the expected package name
            if (!downloadInfo.category.equals(packageInfo.packageName)) {
                if (dao != null) {
                    manager2.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            Downloads asset = dao.load(downloadInfo.createTime);
                            if (asset != null) {
                                asset.setHijackTime(++downloadInfo.notifyFlag);
                                asset.setFlag(1);
                                dbManager.update(asset);
                            }
                        }
                    });
                }

                throw new StopRequestException(STATUS_PACKAGE_HIJACKED, "hijack time:" + downloadInfo.notifyFlag);
            } else {
                if (dao != null) {
                    manager2.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            Downloads asset = dao.load(downloadInfo.createTime);
                            if (asset != null && BaseUiCallback.toIntOrZero(asset.getHijackTime()) > 0) {
                                asset.setHijackTime(0);
                                asset.setFlag(1);
                                dbManager.update(asset);
                            }
                        }
                    });
                }

            }
        }
    }

    private void updateSpeed(final State state) {
        if (state == null) return;

        long now = System.currentTimeMillis();
        long elapsed = now - state.lastUpdateTime;
        if (elapsed > 500) {
            long instantSpeed = (state.currentBytes - state.lastBytes) * 1000
                    / elapsed;
            state.speed = (state.speed * 3 + instantSpeed) / 4;
            state.lastUpdateTime = now;
            state.lastBytes = state.currentBytes;
        }

        // check if the DownloadsAsset should be updated
        if ((state.currentBytes - state.lastNotifiedBytes) > 20 * 1024
                && (now - state.lastSaveTime) > 50) {
            DownloadManager2 manager2 = dbManager;
            final DownloadsDao dao = manager2.getDownloadsDao();
            if (dao != null) {
                manager2.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        Downloads asset = dao.load(downloadInfo.createTime);
                        if (asset != null) {
                            asset.setCurrentBytes(Long.valueOf(state.currentBytes).intValue());
                            asset.setSpeed(Long.valueOf(state.speed).intValue());
                            asset.setFlag(1);
                            dbManager.update(asset);
                        }
                    }
                });
            }
            state.lastNotifiedBytes = state.currentBytes;
            state.lastSaveTime = now;
        }

    }

    /**
     * Returns true as soon as one signature recorded for the installed package is absent from
     * those read from the downloaded archive; no installed record gives false. The archive is read
     * again for each installed signature, and a read failure propagates as IOException.
     */
    private boolean isSignatureMismatch(String appName) throws IOException {
        AppDataCenter dataCenter = AppDataCenter.getInstance(context);
        InstalledApp installedApp = dataCenter.getInstalledApp(downloadInfo.category);
        if (installedApp != null) {
            for (String signature : installedApp.signatures) {
                if (!ApkSignatureReader.readSignatures(new File(appName)).contains(signature)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called first in run() so later entries of that run go to the directory DownloadFileUtils
     * returns for LOG_DIR_NAME; a failure is printed and the previous directory kept.
     */
    private void initLogDir() {
        try {
            logDir = DownloadFileUtils.getDailyCacheDirectory(LOG_DIR_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the task names a package and the data center has an installed record for it;
     * validateApk checks signatures only in that case.
     */
    private boolean hasInstalledPackage() {
        return (!TextUtils.isEmpty(downloadInfo.category)
                && AppDataCenter.getInstance(context).getInstalledApp(downloadInfo.category) != null);
    }

    private boolean isVersionCodeInvalid() {
        try {
            // a value that is not a number counts as valid
            return (TextUtils.isEmpty(downloadInfo.title) || Integer.parseInt(downloadInfo.title) <= 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each entry is appended to a per-task file named category_referer.txt in logDir and holds
     * createTime, the message and, once a network check has run, the network kind, followed by a
     * dashed separator, with CRLF line ends. It is echoed to logcat only when the library debug
     * flag is on.
     */
    private void logMessage(String message) {
        String networkType = null;
        if (networkInfo != null) {
            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                networkType = "TYPE_WIFI";
            } else {
                networkType = "TYPE_OTHER";
            }
        }
        StringBuilder fileNameBuilder = new StringBuilder(downloadInfo.category).append(FILE_NAME_SEPARATOR).append(downloadInfo.referer).append(LOG_FILE_EXTENSION);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(downloadInfo.createTime).append("\r\n").append(message);
        stringBuilder.append("\r\n");
        if (!TextUtils.isEmpty(networkType)) {
            stringBuilder.append(networkType).append("\r\n");
        }
        stringBuilder.append("-------------------------------------------------------");
        AppLog.logTagToDir(TAG, stringBuilder.toString(), logDir, fileNameBuilder.toString());
        if (LibraryFlags.debugEnabled) {
            AppLog.infoTag(TAG, stringBuilder.toString());
        }
    }

    /**
     * Order matters: headers fill contentDisposition, contentType, etag and the length before
     * chooseDownloadPath sees the state, the chosen filename is queued to the row before
     * streaming, and a last network check runs before the body is read.
     */
    private void prepareDestination(State state, HttpURLConnection conn) throws StopRequestException {
        if (state == null) return;

        // read all the headers
        readResponseHeaders(state, conn);

        // choose the file path and name
        state.filename = DownloadFileUtils.chooseDownloadPath(downloadInfo, state, storageManager);
        logMessage("Filename:" + state.filename);

        updateFileInfo(state);
        checkNetworkBeforeRequest();
    }

    /**
     * Returns the byte count of one read, or -1 at end of stream. An IOException whose message is
     * exactly unexpected end of stream counts as end of stream when a length is known, leaving
     * verifyContentLength to judge the count. Any other failure queues the byte count, then either
     * discards an unverifiable partial file (STATUS_CANNOT_RESUME) or keeps it for a resumed retry
     * (STATUS_HTTP_DATA_ERROR).
     */
    private int readFromResponse(final State state, byte[] buffer, InputStream entityStream) throws StopRequestException {
        try {
            return entityStream.read(buffer);
        } catch (IOException e) {
            logMessage("readFromResponse exception occur \r\n" + Log.getStackTraceString(e));
            if ("unexpected end of stream".equals(e.getMessage()) && state.contentLength != -1L) {
                return -1;
            }

            DownloadManager2 manager2 = dbManager;
            final DownloadsDao dao = manager2.getDownloadsDao();
            if (dao != null) {
                manager2.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        Downloads asset = dao.load(downloadInfo.createTime);
                        if (asset != null) {
                            asset.setCurrentBytes(Long.valueOf(state.currentBytes).intValue());
                            asset.setFlag(1);
                            dbManager.update(asset);
                        }
                    }
                });
            }

            if (isPartialWithoutValidator(state)) {
                if (!TextUtils.isEmpty(downloadInfo.appName)) {
                    File apkFile = new File(downloadInfo.appName);

                    //delete the old file
                    if (apkFile.exists() && !apkFile.delete()) {
                        throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                    }
                }
                throw new StopRequestException(STATUS_CANNOT_RESUME, "Failed reading response: " + e + "; unable to resume", e);
            } else {
                throw new StopRequestException(STATUS_HTTP_DATA_ERROR, "Failed reading response: " + e, e);
            }
        }
    }

    /**
     * Returns the task's priority value from DownloadTask2; callers compare it with 1 to decide on
     * the fallback source.
     */
    public static int getDownloadStatus(long id) {
        return DownloadTask2.getPriorityById(id);
    }

    /**
     * Logs every header line, then fills state. The content type is taken from the response only
     * when none came from the task, and HTML in that case stops with STATUS_WAITING_FOR_NETWORK.
     * ETag falls back to Last-Modified as the resume validator. Content-Length is ignored whenever
     * Transfer-Encoding is present, and the result becomes both totalBytes and the task's
     * totalSize.
     */
    private void readResponseHeaders(State state, HttpURLConnection conn) throws StopRequestException {
        if (state == null || conn == null) return;

        logMessage("readResponseHeaders");
        Map<String, List<String>> info = conn.getHeaderFields();
        Iterator<Map.Entry<String, List<String>>> it = info.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> next = it.next();
            Object[] objects = next.getValue().toArray();
            for (Object object : objects) {
                logMessage(next.getKey() + ":" + object);
            }
        }
        state.contentDisposition = conn.getHeaderField("Content-Disposition");
        state.contentLocation = conn.getHeaderField("Content-Location");

        // content-type
        if (state.contentType == null) {
            String contentType = conn.getContentType();
            contentType = DownloadFileUtils.normalizeMimeType(contentType);
            state.contentType = contentType;
            if ("text/html".equals(contentType)) {
                throw new StopRequestException(STATUS_WAITING_FOR_NETWORK, "waiting_for_network");
            }
        }

        // etag
        state.etag = conn.getHeaderField("ETag");
        if (TextUtils.isEmpty(state.etag)) {
            state.etag = conn.getHeaderField("Last-Modified");
        }
        AppLog.infoTag("dada", "ETag:" + state.etag);

        // content length
        String transferEncoding = conn.getHeaderField("Transfer-Encoding");
        if (transferEncoding == null) {
            state.contentLength = DownloadFileUtils.getHeaderLong(conn, "Content-Length", -1L);
            logMessage("Header get mContentLength is " + state.contentLength);
        } else {
            Log.i(TAG, "Ignoring Content-Length since Transfer-Encoding is also defined");
            state.contentLength = -1L;
            logMessage("Ignoring Content-Length since Transfer-Encoding is also defined");
        }
        state.totalBytes = state.contentLength;
        this.downloadInfo.totalSize = state.contentLength;
        // Without a length, the download may continue only for a chunked body. No Content-Length
        // and no Transfer-Encoding, or a Transfer-Encoding other than chunked, deletes the file
        // and gives up with STATUS_CANNOT_RESUME; chunked continues with length -1, and
        // verifyContentLength later accepts whatever arrives.
        boolean noSizeInfo = (state.contentLength == -1L)
                && ((transferEncoding == null) || !transferEncoding.equalsIgnoreCase("chunked"));
        if (noSizeInfo) {
            if (!TextUtils.isEmpty(downloadInfo.appName)) {
                File apkFile = new File(downloadInfo.appName);

                //delete the old file
                if (apkFile.exists() && !apkFile.delete()) {
                    throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                }
            }
            throw new StopRequestException(STATUS_CANNOT_RESUME, "can't know size of download, giving up");
        }
    }

    /**
     * Queues setting the stored DownPartial value to 0, undoing the 1 that the patch State
     * constructor writes; called on paths that start over.
     */
    private void resetFailureState() {
        DownloadManager2 manager2 = dbManager;
        final DownloadsDao dao = manager2.getDownloadsDao();
        if (dao != null) {
            manager2.runAsync(new Runnable() {
                @Override
                public void run() {
                    Downloads asset = dao.load(downloadInfo.createTime);
                    if (asset != null) {
                        asset.setDownPartial(0);
                        asset.setFlag(1);
                        dbManager.update(asset);
                    }
                }
            });
        }
    }

    /**
     * One pass: returns true when run() should call it again and false when the task is finished,
     * stopped or parked in a stored status. It enforces the delete and retry limits and the
     * backoff, builds a fresh State (so URL choice and its flag changes happen even on a pass that
     * then skips), skips tasks already stopped, reports the start, then downloads, validates and
     * marks success.
     */
    @SuppressLint("NewApi")
    private boolean runOnce() {
        try {
            // check param
            if (deleteCount > MAX_DELETES) {
                throw new StopRequestException(STATUS_TOO_MANY_DELETES, "This download couldn't be completed because there were too many dels");
            }

            if (failedCount > 0) {
                logMessage("numFailed:" + failedCount);
                // failed retry
                long waitInterval;
                if (failedCount < MAX_BACKOFF_STEPS) {
                    waitInterval = (1 << failedCount) * 1000;
                } else if (failedCount <= MAX_SHORT_BACKOFF_RETRIES) {
                    waitInterval = 8000L;
                } else {
                    if (failedCount > MAX_RETRIES) {
                        logMessage("This download couldn't be completed because there were too many retries");
                        throw new StopRequestException(STATUS_TOO_MANY_RETRIES, "This download couldn't be completed because there were too many retries");
                    }
                    waitInterval = 60000L;
                }

                // The backoff sleeps on downloadInfo's monitor, so a notify on the task object
                // wakes the thread early; an interrupt is printed and swallowed and the pass
                // continues.
                synchronized (downloadInfo) {
                    try {
                        logMessage("wait interval:" + waitInterval);
                        downloadInfo.wait(waitInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // state initialize
            state = new State(context, downloadInfo, fallbackUrlUsed, this);

            // 校验状况
            if (DownloadTask2.isStoppedStatus(downloadInfo.createTime)) {
                logMessage("Download " + downloadInfo.createTime + " already finished; skipping");
                return false;
            }

            // Counts as an update only when the URL is present and lacks the ?history suffix and a
            // package is named; archived then means the data center knows that package as
            // installed.
            boolean isUpdateDownload = !TextUtils.isEmpty(downloadInfo.url) && !downloadInfo.url.endsWith(HISTORY_QUERY) && !TextUtils.isEmpty(downloadInfo.category);
            boolean archived = false;
            InstalledApp installedApp = null;
            if (isUpdateDownload) {
                AppDataCenter appDataCenter = AppDataCenter.getInstance(context);
                installedApp = appDataCenter.getInstalledApp(downloadInfo.category);
                archived = installedApp != null;
            }
            logMessage(archived ? "update download" : "new download");
            flushPendingLog();
            onDownloadBegin(downloadInfo);

            // report to backend
            DownloadLog.postDownloadEvent(1, downloadInfo.createTime);

            App patchApp = null;

            // The patch State is tried only for an installed package, when no fallback source is
            // in force and the task starts at offset 0; otherwise the State built above is used.
            if (archived && !fallbackUrlUsed && downloadInfo.startOffset == 0) {
                patchApp = convertInstalledApp(installedApp);
                if (patchApp != null) {
                    state = new State(context, downloadInfo, patchApp);
                }
            }

            AppLog.infoTag(TAG, "Download " + downloadInfo.createTime + " starting");

            // this wil be thrown exception if download is failure
            executeRequest(state);

            // verify apk
            try {
                // Validation failures reach the catches below exactly like download failures, so
                // they get the same status mapping and retry decision.
                validateApk();
            } catch (Exception e) {
                throw e;
            }

            // after download completed
            markDownloadFinished();
            // A completed and validated pass ends the loop in run().
            return false;
        } catch (StopRequestException e) {
            int finalStatus = e.getFinalStatus();
            if (e.getCause() instanceof MalformedURLException) {
                logMessage("Wrong url!" + "\r\n" + "  URL:" + downloadInfo.url);
            }
            // state is null only when the State constructor failed on the first pass; a failure on
            // a later pass leaves the previous attempt's state, whose lastStatus is logged.
            if (state == null) {
                logMessage("State initialize failed!");
                logMessage("URL:" + downloadInfo.url);
                logMessage("FROM:" + downloadInfo.maxConnections);
            } else {
                logMessage("FROM:" + state.lastStatus);
            }
            logMessage("runInternal StopRequestException:" + "\r\n" + "  finalstatus:" + finalStatus + "\r\n" + Log.getStackTraceString(e));
            return handleFinalStatus(finalStatus, e);
        } catch (Throwable e) {
            // any other throwable is unexpected and should be handled
            String msg = e.getMessage();
            String result = "Exception for id " + downloadInfo.createTime + ": " + msg;
            Log.w(TAG, result, e);

            logMessage("runInternal Throwable:" + "\r\n" + " finalstatus:" + STATUS_UNKNOWN_ERROR + "\r\n" + Log.getStackTraceString(e));
            // Anything other than a StopRequestException is reported as STATUS_UNKNOWN_ERROR to
            // the same handler, so an unexpected failure still gets a stored status and a retry
            // decision.
            return handleFinalStatus(STATUS_UNKNOWN_ERROR, e);
        }
    }

    /**
     * Speed is an exponential average refreshed at most every 500 ms: with a stored 400,000 B/s
     * and 300,000 new bytes in 600 ms, the instant rate is 500,000 and the new speed is (3 ×
     * 400,000 + 500,000) / 4 = 425,000. The row is queued only after more than 20 KiB and more
     * than 50 ms since the last write. With writeToDB true a RUNNING row also gets the speed and a
     * PENDING row is promoted to RUNNING; with false only the byte count is written.
     */
    private void updateProgress(final State state, final boolean writeToDB) {
        if (state == null) return;

        long now = System.currentTimeMillis();
        long elapsed = now - state.lastUpdateTime;
        if (elapsed > 500) {
            long cur = state.currentBytes;
            long last = state.lastBytes;
            long instantSpeed = (cur - last) * 1000
                    / elapsed;
            state.speed = (state.speed * 3 + instantSpeed) / 4; //avoid fast change speed
            state.lastUpdateTime = now;
            state.lastBytes = state.currentBytes;
        }

        if ((state.currentBytes - state.lastNotifiedBytes) > 20 * 1024
                && (now - state.lastSaveTime) > 50) {
            DownloadManager2 manager2 = dbManager;
            final DownloadsDao dao = manager2.getDownloadsDao();
            if (dao != null) {
                manager2.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        Downloads asset = dao.load(downloadInfo.createTime);
                        if (asset != null) {
                            asset.setCurrentBytes(Long.valueOf(state.currentBytes).intValue());
                            if (writeToDB) {
                                if (asset.getStatus().intValue() == STATUS_RUNNING) {
                                    asset.setSpeed(Long.valueOf(state.speed).intValue());
                                    asset.setFlag(1);
                                } else if (asset.getStatus().intValue() == STATUS_PENDING) {
                                    asset.setStatus(STATUS_RUNNING);
                                    asset.setDescription(null);
                                    asset.setFlag(1);
                                }
                            }
                            dbManager.update(asset);
                        }
                    }
                });
            }
            state.lastNotifiedBytes = state.currentBytes;
            state.lastSaveTime = now;
        }
    }

    /**
     * 断点续传
     */
    private void resumeExistingFile(State state) throws StopRequestException {
        // Decides what an existing file at state.filename means. An empty file is deleted, counted
        // as a discard and its name cleared; a task with displayName set has its file deleted and
        // restarts at byte 0; a task with no validator in its mimeType field deletes the file and
        // stops with STATUS_CANNOT_RESUME. Otherwise the file length becomes the resume offset and
        // the stored total the expected length. A missing file or empty name leaves state
        // untouched.
        if (state == null) return;

        // 本地已有该文件，则走http断点续传
        if (!TextUtils.isEmpty(state.filename)) {
            if (DownloadConstants.DEBUG) {
                Log.i(TAG, "have run thread before for id: " + downloadInfo.createTime +
                        ", and state.mFilename: " + state.filename);
            }

            File f = new File(state.filename);
            if (f.exists()) {
                logMessage("Target file " + state.filename + "exists, ready to resume");
                if (DownloadConstants.DEBUG) {
                    Log.i(TAG, "resuming download for id: "
                            + downloadInfo.createTime + ", and state.mFilename: "
                            + state.filename);
                }

                long fileLength = f.length();
                if (fileLength == 0) {
                    // The download hadn't actually started, we can restart from scratch
                    logMessage("The size of target file is 0");
                    if (DownloadConstants.FLAG_DISABLED) {
                        Log.d(TAG, "setupDestinationFile() found fileLength=0, deleting " +
                                state.filename);
                    }

                    //delete the empty file
                    if (!f.delete()) {
                        throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                    }
                    deleteCount++;

                    state.filename = null;
                    if (DownloadConstants.DEBUG) {
                        Log.i(TAG, "resuming download for id: "
                                + downloadInfo.createTime + ", BUT starting from scratch again: ");
                    }

                } else if (!TextUtils.isEmpty(downloadInfo.displayName)) {
                    logMessage("mFirstMD5 is set " + downloadInfo.displayName);
                    if (!f.delete()) { //delete the old file
                        throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                    }
                    state.filename = null;
                    state.currentBytes = 0;
                } else if (TextUtils.isEmpty(downloadInfo.mimeType)) {
                    logMessage("ETag is null, unable to resume");
                    if (DownloadConstants.FLAG_DISABLED) {
                        Log.d(TAG, "setupDestinationFile() unable to resume download, deleting " +
                                state.filename);
                    }

                    if (!f.delete()) {
                        throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                    }
                    throw new StopRequestException(STATUS_CANNOT_RESUME, "Trying to resume a download that can't be resumed");
                } else {
                    // All right, we'll be able to resume this download
                    if (DownloadConstants.DEBUG) {
                        Log.i(TAG, "resuming download for id: "
                                + downloadInfo.createTime + ", and starting with file of length: "
                                + fileLength);
                    }

                    // The length is narrowed to int before widening back to long, so only files
                    // shorter than Integer.MAX_VALUE bytes keep their true offset.
                    state.currentBytes = (int) fileLength;
                    if (downloadInfo.totalSize != -1L) {
                        state.contentLength = downloadInfo.totalSize;
                    }

                    // The task's mimeType field supplies the validator that addRequestHeaders
                    // sends as If-Match, and continuingDownload makes it send Range as well.
                    state.etag = downloadInfo.mimeType;
                    state.continuingDownload = true;


                    if (DownloadConstants.DEBUG) {
                        Log.i(TAG, "resuming download for id: "
                                + downloadInfo.createTime + ", state.mCurrentBytes: "
                                + state.currentBytes + ", and setting mContinuingDownload to true: ");
                    }
                }
            }
        }
    }

    /**
     * Transfer data
     */
    private void transferData(State state, InputStream entityStream, OutputStream out, int code) throws StopRequestException {
        // Body copy through an OutputStream for platforms before Android 11. A pause or cancel
        // stored before the first read stops at once; otherwise failedCount resets and a
        // non-running row is queued as RUNNING. Each read is followed by a pause/cancel check on
        // the in-memory status and a network check, then the bytes are written, counted and
        // reported. At end of stream the buffered tail is flushed and verifyContentLength decides
        // between success and a stop.
        if (state == null || out == null) return;

        // Check the control status firstly
        int status = DownloadTask2.getStatusById(downloadInfo.createTime);
        checkControlStatus(status);
        failedCount = 0;

        // status switch
        if (status != STATUS_RUNNING) {
            AppLog.infoTag(TAG, "BE RUNNING");
            final DownloadManager2 manager2 = dbManager;
            final DownloadsDao dao = manager2.getDownloadsDao();
            if (dao != null) {
                manager2.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        Downloads asset = dao.load(downloadInfo.createTime);
                        if (asset != null) {
                            asset.setStatus(STATUS_RUNNING);
                            asset.setDescription(null);
                            asset.setFlag(1);
                            dbManager.update(asset);
                        }
                    }
                });
            }
        }

        String filename = this.state.filename;
        File file = new File(filename);
        long rawLength = file.length();
        logMessage("The current file LENGTH is " + rawLength);
        // A file length different from currentBytes is only logged; the append-mode stream keeps
        // writing at the file's end regardless.
        if (rawLength != this.state.currentBytes) {
            logMessage("Exception : Begin file size not match, rawLength is " + rawLength + ", mState.mCurrentBytes is " + this.state.currentBytes);
        }
        byte data[] = new byte[4096];
        float oldRatio = 0;
        float ratio = 0;
        long currentNotifiedBytes = 0;
        logMessage("Total Bytes:" + downloadInfo.totalSize);
        byte long_buffer[] = null;
        int long_buffer_index = 0;
        int chunkCount = 0;
        boolean firstIteration = false;
        OutputStream stream = out;
        FileDescriptor fd = null;

        try {
            // Reads of up to 4096 bytes are written directly for the first five chunks and
            // gathered in this buffer afterwards, cutting the number of writes; an allocation
            // failure is caught and logged.
            long_buffer = new byte[524388];
        } catch (Throwable t) { // make sure to catch stack overflow
            t.printStackTrace();
            logMessage("StackOverflow error : " + downloadInfo.createTime);
            long_buffer = null;
        }

        try {

            while (true) {
                // read bytes from input stream
                int bytesRead = readFromResponse(state, data, entityStream);

                if (bytesRead == -1) { // success, end of stream
                    if ((long_buffer != null) && (long_buffer_index > 0)) {
                        writeToStream(state, long_buffer, long_buffer_index, stream);
                        long_buffer_index = 0;
                    }

                    verifyContentLength(state);
                    return;
                }

                // inner status controlling
                checkControlStatus(downloadInfo.status);

                //since the download progress is time consume,so we should check the network status
                checkNetworkBeforeRequest();

                if (!firstIteration) {
                    logMessage("Current Bytes:" + state.currentBytes);
                    logMessage("the stream has got data");
                    firstIteration = true;
                }

                // write to io stream
                try {
                    if (chunkCount < 5) {
                        writeToStream(state, data, bytesRead, stream);
                    } else { // buffered write: collect reads into the large buffer
                        // Flushes when the fill index exceeds 524388 − 100 − 4096 = 520192,
                        // leaving room for the next 4096-byte read; e.g. at index 520200 those
                        // 520200 bytes are written and filling restarts at 0.
                        if (long_buffer_index > (long_buffer.length - 100 - 4096)) {
                            writeToStream(state, long_buffer, long_buffer_index, stream);
                            long_buffer_index = 0;
                        }
                        // copy incoming data stream to buffers, and update the current index and total bytes
                        System.arraycopy(data, 0, long_buffer, long_buffer_index, bytesRead);
                        long_buffer_index += bytesRead;
                    }
                } catch (StopRequestException e) {
                    AppLog.errorStackTrace(TAG, e);
                    File internalDir = new File(context.getFilesDir(), "apk");
                    String path = internalDir.getAbsolutePath();
                    // Fallback for an unwritable destination: only on the very first chunk of a
                    // full 200 download, and only if the file is not already under the app's
                    // internal apk directory, the download moves to filesDir/apk with the same
                    // name, the new path is queued to the row, and the chunk is written again
                    // there. Any other write failure propagates.
                    if ((e.getFinalStatus() == STATUS_FILE_ERROR)
                            && (code == HttpURLConnection.HTTP_OK)
                            && (chunkCount == 0)
                            && (!state.filename.contains(path))) {

                        // create file package if not exist
                        if (!internalDir.exists() && !internalDir.mkdirs()) {
                            throw new StopRequestException(STATUS_FILE_ERROR, "Unable to create inner downloads directory " + path);
                        }

                        // create the file and reopen file output stream
                        String newFileName = path + File.separator + new File(state.filename).getName();
                        File newFile = new File(newFileName);

                        //let's delete the apk file if it already exist
                        if (newFile.exists() && !newFile.delete()) {
                            throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                        }

                        state.filename = newFileName;
                        updateFilePath(state.filename);
                        logMessage("New apk file name:" + newFileName);
                        try {
                            stream = new FileOutputStream(newFileName, true);
                            fd = ((FileOutputStream) stream).getFD();
                        } catch (IOException ex) {
                            throw new StopRequestException(STATUS_FILE_ERROR, ex);
                        }

                        // write to again to the new absolute file path
                        if (chunkCount < 5) {
                            writeToStream(state, data, bytesRead, stream);
                        } else if (long_buffer_index > 0) {
                            writeToStream(state, long_buffer, long_buffer_index, stream);
                            long_buffer_index = 0;
                        }
                    } else {
                        throw e;
                    }
                }

                //update the meta information
                state.currentBytes += bytesRead;
                // currentBytes counts bytes received, including those still held in long_buffer,
                // so it can run ahead of the file length until the next flush.
                ++chunkCount;
                if (chunkCount % 200 == 0) {
                    logMessage("Current Bytes:" + state.currentBytes);
                }
                // With totalBytes -1 for a chunked body the ratio is negative, so the 0.01 test
                // passes on every chunk and updateProgress's own throttle is the only limit.
                // Otherwise progress is reported while under 1%, then whenever 512 KiB or one
                // percentage point has passed: for a 10 MB file the point rule fires about every
                // 100 KB, for 200 MB the 512 KiB rule fires first.
                ratio = (float) state.currentBytes * 1.0f / (float) state.totalBytes;
                if ((oldRatio >= -0.000001f && oldRatio <= 0.000001f)
                        || (ratio >= -0.000001f && ratio <= 0.01f)
                        || (state.currentBytes - currentNotifiedBytes) >= 512 * 1024
                        || (ratio - oldRatio) >= 0.01f) {
                    updateProgress(state, true);
                    currentNotifiedBytes = state.currentBytes;
                    oldRatio = ratio;
                }
            }
        } finally {
            // On an exit before the expected total, bytes still buffered are written and recorded
            // so a later resume continues after them; failures here are only printed.
            if ((long_buffer != null)
                    && (state.currentBytes < state.totalBytes)
                    && (long_buffer_index > 0)) {
                try {
                    writeToStream(state, long_buffer, long_buffer_index, stream);
                    updateProgress(state, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Only a relocated stream is flushed, synced and closed here; the original out is
            // released by transferFromConnection.
            if (stream != out && fd != null) {
                try {
                    stream.flush();
                    fd.sync();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * do transfers
     */
    private void transferFromConnection(State state, HttpURLConnection conn, int code) throws StopRequestException {
        // Opens the response body and the destination, picks the writer by platform version and
        // always releases both. On Android 11 and later a RandomAccessFile positioned at the
        // current file end is used; earlier versions append through a FileOutputStream whose
        // descriptor is synced in the finally. Opening failures become STATUS_HTTP_DATA_ERROR for
        // the body and STATUS_FILE_ERROR for the file.
        if ((state == null) || (conn == null)) return;

        FileOutputStream out = null;
        FileDescriptor file_descriptor = null;
        RandomAccessFile random_file = null;
        InputStream entityStream = null;

        try {
            try {
                entityStream = conn.getInputStream();
            } catch (IOException e) {
                throw new StopRequestException(STATUS_HTTP_DATA_ERROR, e);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 and later write through RandomAccessFile, appending to existing bytes
                try {
                    File targetFile = new File(state.filename);
                    random_file = new RandomAccessFile(targetFile, "rw");
                    if (targetFile.exists()) {
                        random_file.seek(targetFile.length());
                    }
                } catch (Exception e) {
                    throw new StopRequestException(STATUS_FILE_ERROR, e);
                }
                transferToRandomAccess(state, entityStream, random_file, code);
            } else {
                try {
                    out = new FileOutputStream(state.filename, true);
                    file_descriptor = out.getFD();
                } catch (IOException e) {
                    throw new StopRequestException(STATUS_FILE_ERROR, e);
                }
                transferData(state, entityStream, out, code);
            }
        } finally {
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (file_descriptor != null) {
                try {
                    file_descriptor.sync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            IoUtils.closeStreams(out, random_file);

            // The body stream close is queued on the shared executor ahead of the disconnect that
            // executeRequest's finally adds, and the single worker keeps that order.
            final InputStream streamToClose = entityStream;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (streamToClose != null) {
                        try {
                            streamToClose.close();
                            logMessage("inputStream close");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Write downloaded bytes via RandomAccessFile.
     */
    private void transferToRandomAccess(State state, InputStream entityStream, RandomAccessFile out, int code) throws StopRequestException {
        // Same loop as transferData but writing through a RandomAccessFile, with the pause/cancel,
        // network, buffering, relocation and progress rules unchanged. A relocated file is opened
        // fresh and written from offset 0, and the finally closes whichever file out refers to at
        // that point.
        if (state == null || out == null) {
            return;
        }

        int status = DownloadTask2.getStatusById(downloadInfo.createTime);
        checkControlStatus(status);
        failedCount = 0;

        if (status != STATUS_RUNNING) {
            AppLog.infoTag(TAG, "BE RUNNING");
            final DownloadManager2 manager2 = dbManager;
            final DownloadsDao dao = manager2.getDownloadsDao();
            if (dao != null) {
                manager2.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        Downloads asset = dao.load(downloadInfo.createTime);
                        if (asset != null) {
                            asset.setStatus(STATUS_RUNNING);
                            asset.setDescription(null);
                            asset.setFlag(1);
                            dbManager.update(asset);
                        }
                    }
                });
            }
        }
        
        String filename = this.state.filename;
        File file = new File(filename);
        long rawLength = file.length();
        logMessage("The current file LENGTH is " + rawLength);
        if (rawLength != this.state.currentBytes) {
            logMessage("Exception : Begin file size not match, rawLength is " + rawLength + ", mState.mCurrentBytes is " + this.state.currentBytes);
        }
        byte data[] = new byte[4096];

        byte long_buffer[] = null;
        logMessage("Total Bytes:" + downloadInfo.totalSize);
        int long_buffer_index = 0;
        int chunkCount = 0;
        boolean firstIteration = false;

        try {
            long_buffer = new byte[524388];
        } catch (Throwable t) { // make sure to catch stack overflow
            t.printStackTrace();
            logMessage("StackOverflow error : " + downloadInfo.createTime);
            long_buffer = null;
        }

        // Download progress updating
        float oldRatio = 0;
        float ratio = 0;
        long currentNotifiedBytes = 0;

        try {

            while (true) {
                // read bytes from input stream
                int bytesRead = readFromResponse(state, data, entityStream);

                if (bytesRead == -1) { // success, end of stream
                    if ((long_buffer != null) && (long_buffer_index > 0)) {
                        writeToFile(state, long_buffer, long_buffer_index, out);
                        long_buffer_index = 0;
                    }

                    verifyContentLength(state);
                    return;
                }

                // inner status controlling
                checkControlStatus(downloadInfo.status);

                // making sure we are still connected
                checkNetworkBeforeRequest();

                if (!firstIteration) {
                    logMessage("Current Bytes:" + state.currentBytes);
                    logMessage("the stream has got data");
                    firstIteration = true;
                }

                // write to io stream
                try {
                    if (chunkCount < 5) {
                        writeToFile(state, data, bytesRead, out);
                    } else { // buffered write: collect reads into the large buffer
                        if (long_buffer_index > (long_buffer.length - 100 - 4096)) {
                            writeToFile(state, long_buffer, long_buffer_index, out);
                            long_buffer_index = 0;
                        }
                        // copy incoming data stream to buffers, and update the current index and total bytes
                        System.arraycopy(data, 0, long_buffer, long_buffer_index, bytesRead);
                        long_buffer_index += bytesRead;
                    }
                } catch (StopRequestException e) {
                    AppLog.errorStackTrace(TAG, e);
                    File internalDir = new File(context.getFilesDir(), "apk");
                    String path = internalDir.getAbsolutePath();
                    if ((e.getFinalStatus() == STATUS_FILE_ERROR)
                            && (code == HttpURLConnection.HTTP_OK)
                            && (chunkCount == 0)
                            && (!state.filename.contains(path))) {

                        // create file package if not exist
                        if (!internalDir.exists() && !internalDir.mkdirs()) {
                            throw new StopRequestException(STATUS_FILE_ERROR, "Unable to create inner downloads directory " + path);
                        }

                        // create the file and reopen the file
                        String newFileName = path + File.separator + new File(state.filename).getName();
                        File newFile = new File(newFileName);

                        //let's delete the apk file if it already exist
                        if (newFile.exists() && !newFile.delete()) {
                            throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                        }

                        state.filename = newFileName;
                        updateFilePath(state.filename);
                        logMessage("New apk file name:" + newFileName);
                        try {
                            out = new RandomAccessFile(newFileName, "rw");
                            out.seek(0L);
                        } catch (IOException ex) {
                            throw new StopRequestException(STATUS_FILE_ERROR, ex);
                        }

                        // write to again to the new absolute file path
                        if (chunkCount < 5) {
                            writeToFile(state, data, bytesRead, out);
                        } else if (long_buffer_index > 0) {
                            writeToFile(state, long_buffer, long_buffer_index, out);
                            long_buffer_index = 0;
                        }
                    } else {
                        throw e;
                    }
                }

                //update the meta information
                state.currentBytes += bytesRead;
                ++chunkCount;
                if (chunkCount % 200 == 0) {
                    logMessage("Current Bytes:" + state.currentBytes);
                }
                ratio = (float) state.currentBytes * 1.0f / (float) state.totalBytes;
                if ((oldRatio >= -0.000001f && oldRatio <= 0.000001f)
                        || (ratio >= -0.000001f && ratio <= 0.01f)
                        || (state.currentBytes - currentNotifiedBytes) >= 512 * 1024
                        || (ratio - oldRatio) >= 0.01f) {
                    updateProgress(state, true);
                    currentNotifiedBytes = state.currentBytes;
                    oldRatio = ratio;
                }
            }
        } finally {
            if ((long_buffer != null)
                    && (state.currentBytes < state.totalBytes)
                    && (long_buffer_index > 0)) {
                try {
                    writeToFile(state, long_buffer, long_buffer_index, out);
                    updateProgress(state, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            IoUtils.closeFile(out);
        }
    }

    // initial file info information
    private void updateFileInfo(final State state) {
        // Queues the chosen filename, the validator and content type when present, and the total
        // taken from this thread's state field, clearing the description; the stored total is
        // rewritten only when it differs.
        if (state == null) return;

        DownloadManager2 manager2 = dbManager;
        final DownloadsDao dao = manager2.getDownloadsDao();
        if (dao != null) {
            manager2.runAsync(new Runnable() {
                @Override
                public void run() {
                    Downloads downloadAsset = dao.load(downloadInfo.createTime);
                    if (downloadAsset != null) {
                        downloadAsset.setFileName(state.filename);
                        if (null != state.etag) {
                            downloadAsset.setEtag(state.etag);
                        }
                        if (null != state.contentType) {
                            downloadAsset.setMimetype(state.contentType);
                        }
                        int totalBytes = Long.valueOf(DownloadThread.this.state.totalBytes).intValue();
                        int oldTotalBytes = BaseUiCallback.toIntOrZero(downloadAsset.getTotalBytes()).intValue();
                        if (oldTotalBytes != totalBytes) {
                            downloadAsset.setTotalBytes(totalBytes);
                        }

                        downloadAsset.setDescription(null);
                        downloadAsset.setFlag(1);
                        dbManager.update(downloadAsset);
                    }
                }
            });
        }
    }

    /**
     * Used when a write failure moves the download into internal storage, so the row points at the
     * relocated file.
     */
    private void updateFilePath(@NonNull final String filePath) {
        DownloadManager2 manager2 = dbManager;
        final DownloadsDao dao = manager2.getDownloadsDao();
        if (dao != null) {
            manager2.runAsync(new Runnable() {
                @Override
                public void run() {
                    Downloads downloadAsset = dao.load(downloadInfo.createTime);
                    if (downloadAsset != null) {
                        downloadAsset.setFileName(filePath);
                        downloadAsset.setFlag(1);
                        dbManager.update(downloadAsset);
                    }
                }
            });
        }
    }

    /**
     * The task's fileName field, when non-null, is sent as User-Agent; otherwise
     * DownloadConstants.USER_AGENT is used.
     */
    private String getUserAgent() {
        String userAgent = downloadInfo.fileName;
        if (userAgent == null) {
            userAgent = DownloadConstants.USER_AGENT;
        }
        return userAgent;
    }


    /**
     * Handles two kinds of task. When category is a URL rather than a package name, the package
     * name, label and versions are read from the downloaded file and written back to the task and
     * its row. Otherwise maxConnections selects a type (when its first packed byte is 64 the
     * second byte is used, else the whole value), and type 1 or a patch URL prefix means a patch
     * update with full checks; other tasks get only the package-name check, which passes when the
     * archive cannot be parsed.
     */
    private void validateApk() throws Exception {
        logMessage("validate the apk,the url is " + state.originalUrl);
        if (downloadInfo.category.startsWith("http://") || downloadInfo.category.startsWith("https://")) {
            AppInfo appInfo = FileUtils.getAppInfo(context, downloadInfo.appName);
            if (appInfo != null) {
                downloadInfo.category = appInfo.getPackageName();
                downloadInfo.referer = appInfo.getAppName();
                downloadInfo.versionCode = appInfo.getCurVersionCode();
                downloadInfo.versionName = appInfo.getVersionName();
                DownloadManager2 manager2 = dbManager;
                final DownloadsDao dao = manager2.getDownloadsDao();
                if (dao != null) {
                    manager2.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            Downloads downloadAsset = dao.load(downloadInfo.createTime);
                            if (downloadAsset != null) {
                                downloadAsset.setPackageName(downloadInfo.category);
                                downloadAsset.setTitle(downloadInfo.referer);
                                downloadAsset.setVersionCode(downloadInfo.versionCode);
                                downloadAsset.setVersionName(downloadInfo.versionName);
                                downloadAsset.setFlag(1);
                                dbManager.update(downloadAsset);
                            }
                        }
                    });
                }
                try {
                    Integer.parseInt(downloadInfo.title);
                } catch (Exception e) {
                }
            }
        } else {

            byte[] packs = PackedIntCodec.toBytes(downloadInfo.maxConnections);
            int type = (packs[0] == 64 ? packs[1] : downloadInfo.maxConnections);


            // patch app, marked as patch update
            boolean isPatchUpdate = ((type == 1)
                    || state.originalUrl.contains("http://app.downloads.example/patch/")
                    || state.originalUrl.contains("https://app.downloads.example/patch/"));

            if (isPatchUpdate) {
                markAsRestarting();

                // Full checks run only when the task's networkType is at most the device SDK
                // level. An unparsable archive gives STATUS_FIRST_VALIDATE_ERROR and queues an
                // errorCode increment, or STATUS_SECOND_VALIDATE_ERROR once errorCode is non-zero;
                // then the package name must match, and for an installed package with an md5 on
                // record every installed signature must appear in the archive.
                if (downloadInfo.networkType <= Build.VERSION.SDK_INT) {
                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(state.filename, 256);
                    if (packageInfo == null) {
                        if (downloadInfo.errorCode != 0) {
                            throw new StopRequestException(STATUS_SECOND_VALIDATE_ERROR, "validate error");
                        }
                        DownloadManager2 manager2 = dbManager;
                        final DownloadsDao dao = manager2.getDownloadsDao();
                        if (dao != null) {
                            manager2.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    Downloads downloadAsset = dao.load(downloadInfo.createTime);
                                    if (downloadAsset != null) {
                                        downloadAsset.setNumFailed(++downloadInfo.errorCode);
                                        downloadAsset.setFlag(1);
                                        dbManager.update(downloadAsset);
                                    }
                                }
                            });
                        }
                        throw new StopRequestException(STATUS_FIRST_VALIDATE_ERROR, "validate error");
                    }
                    verifyPackageName(packageInfo, true);
                    logMessage("validate signature");
                    if (hasInstalledPackage() && (!TextUtils.isEmpty(downloadInfo.md5))) {
                        if (isSignatureMismatch(state.filename)) {
                            throw new StopRequestException(STATUS_SIGNATURE_ERROR, "signature error");
                        }
                    }
                    logMessage("validate signature success");
                }
            } else {
                verifyPackageName(context.getPackageManager().getPackageArchiveInfo(state.filename, 256), false);
            }
        }
    }

    /**
     * Checks free space first, then requires the file to still exist unless the task is cancelled
     * (STATUS_FILE_DELETED). A failed write gets one more try after verifySpace checks the parent
     * directory, which may throw its own space status; a second failure is STATUS_FILE_ERROR, the
     * code that can trigger the internal-storage relocation.
     */
    private void writeToStream(State state, byte[] buffer, int bytesRead, OutputStream out) throws StopRequestException {
        if (state == null || out == null) return;

        storageManager.verifySpaceBeforeWriting(context, state.filename, (long) bytesRead);

        File file = new File(state.filename);
        if (!file.exists() && (downloadInfo.status != STATUS_CANCELED)) {
            logMessage("The file is deleted");
            throw new StopRequestException(STATUS_FILE_DELETED, "The file is deleted");
        }

        boolean diskWriteErrored = false;

        // writing file handling process
        while (true) {
            try {
                out.write(buffer, 0, bytesRead);
                return;
            } catch (IOException ex) {
                if (diskWriteErrored) {
                    throw new StopRequestException(STATUS_FILE_ERROR, "Failed to write data: " + ex);
                }
                File parent = new File(state.filename);
                String dir = parent.getParentFile().getAbsolutePath();
                storageManager.verifySpace(context, dir, (long) bytesRead);
                diskWriteErrored = true;
            }
        }
    }

    /**
     * Write buffer to RandomAccessFile, asserting the file still exists.
     */
    private void writeToFile(State state, byte[] buffer, int bytesRead, RandomAccessFile out) throws StopRequestException {
        // Same space check, existence check and single retry as writeToStream, for the
        // RandomAccessFile path.
        if (state == null || out == null) return;

        storageManager.verifySpaceBeforeWriting(context, state.filename, (long) bytesRead);

        File file = new File(state.filename);
        if (!file.exists() && (downloadInfo.status != STATUS_CANCELED)) {
            logMessage("The file is deleted");
            throw new StopRequestException(STATUS_FILE_DELETED, "The file is deleted");
        }

        boolean diskWriteErrored = false;

        // writing file handling process
        while (true) {
            try {
                out.write(buffer, 0, bytesRead);
                return;
            } catch (IOException ex) {
                if (diskWriteErrored) {
                    throw new StopRequestException(STATUS_FILE_ERROR, "Failed to write data: " + ex);
                }
                File parent = new File(state.filename);
                String dir = parent.getParentFile().getAbsolutePath();
                storageManager.verifySpace(context, dir, (long) bytesRead);
                diskWriteErrored = true;
            }
        }
    }

    private void showStatusMessage(int messageId) {
        networkMonitor.showToast(messageId);
    }


    /**
     * Queues STATUS_CHECKING with an empty description; validateApk calls it before the patch
     * checks so the row shows that state during validation.
     */
    public void markAsRestarting() {
        DownloadManager2 manager2 = dbManager;
        final DownloadsDao dao = manager2.getDownloadsDao();
        if (dao != null) {
            manager2.runAsync(new Runnable() {
                @Override
                public void run() {
                    Downloads downloads = dao.load(downloadInfo.createTime);
                    if (downloads != null) {
                        downloads.setDescription("");
                        downloads.setStatus(STATUS_CHECKING);
                        downloads.setFlag(1);
                        dbManager.update(downloads);
                    }
                }
            });
        }
    }

    /**
     * Entry point. initLogDir must come first so every later entry of this run lands in the log
     * directory. A task already stopped is skipped, and with no connected network
     * STATUS_WAITING_TO_RETRY is stored without any request. Otherwise a partial wake lock with an
     * empty WorkSource is held while runOnce is called until it returns false.
     */
    @SuppressWarnings("deprecation")
    @Override
    @SuppressLint("NewApi")
    public void run() {
        // initial log path
        initLogDir();
        logMessage("************************BEGIN**************************");
        wasFinalized = false;

        // raise the thread priority to foreground
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

        // status filtrating
        if (DownloadTask2.isStoppedStatus(downloadInfo.createTime)) {
            logMessage("Download " + downloadInfo.createTime + " already finished; skipping");
            return;
        }

        // 网络校验
        NetworkInfo networkInfo = networkMonitor.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            updateFinalStatus(STATUS_WAITING_TO_RETRY, getStringRes(R.string.item_net_error), false);
            return;
        }

        PowerManager.WakeLock wakeLock = null;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.setWorkSource(new WorkSource());
            wakeLock.acquire();

            // retry function
            boolean finished = false;
            while (!finished) {
                finished = !runOnce();
            }
        } finally {
            if (null != wakeLock) {
                wakeLock.release();
            }

            // delete the downloading file when the download is cancelled
            if (null != state && (state.cancelled || downloadInfo.wifiOnly) && !TextUtils.isEmpty(state.filename)) {
                // The partial file is removed when the task was cancelled or is marked wifiOnly; a
                // failed delete only shows a toast.
                File temp = new File(state.filename);
                if (temp.exists() && !temp.delete()) {
                    networkMonitor.showToast(R.string.show_status_file_error);
                }
            }

            // Runs whatever the outcome: removes the URL's entry from the manager's future-task
            // map and tells DownloadService the thread is done, with createTime narrowed to int as
            // the message code and arg1 set to 1.
            if (null != downloadInfo.url) {
                networkMonitor.getFutureTasks().remove(downloadInfo.url);
            }

            // put to download finished queue
            Handler notifyHandler = DownloadService.getNotifyHandler();
            if (notifyHandler != null) {
                Message msg = notifyHandler.obtainMessage((int) downloadInfo.createTime);
                msg.arg1 = 1;
                msg.sendToTarget();
            }
        }
        logMessage("**************************END**************************");
    }

    /**
     * Per-attempt request and progress data. The constructors fill it from the task and pick the
     * URL; executeRequest and the transfer methods then change it in place.
     */
    static class State {
        public String filename;
        public String altUrl;
        public String contentType;
        public String contentDisposition;
        public String contentLocation;
        public String etag;
        public String originalUrl;
        public String redirectedUrl;
        public long totalBytes = -1;
        public long currentBytes = 0;
        public long contentLength;
        public boolean continuingDownload = false;
        public long speed;
        public long lastUpdateTime;
        public long lastBytes;
        public long lastNotifiedBytes = 0;
        public long lastSaveTime = 0;
        public boolean cancelled = false;
        public int lastStatus = -1;
        public int maxRedirects;
        public int redirectCount;
        public URL currentUrl;
        public String packageName;
        public int mediaType;
        public boolean forceFull;

        /**
         * Picks the first URL of a pass, in order: the backup URL when the HijackTime count
         * (notifyFlag) is positive and nothing is downloaded yet; else the extra URL, with the
         * backup as altUrl; else the backup URL once per thread; else the backup again when
         * useBackupUrl is set; else the main URL. The chosen source value, lastStatus, is queued
         * to the row only when it differs from maxConnections.
         */
        public State(Context context,
                     final DownloadTask2 info,
                     boolean forceFull,
                     final DownloadThread thread) throws StopRequestException {

            contentLength = -1;
            maxRedirects = 5;
            // contentType starts from the task's iconUrl field, normalized, so readResponseHeaders
            // keeps it instead of taking the server's type.
            contentType = DownloadFileUtils.normalizeMimeType(info.iconUrl);
            filename = info.appName;
            totalBytes = info.totalSize;
            this.forceFull = forceFull;
            File destinationFile = TextUtils.isEmpty(filename) ? null : new File(info.appName);
            boolean destinationExists = destinationFile != null && destinationFile.exists();
            // currentBytes starts at the file's length, or 0 when there is no name or no file.
            currentBytes = destinationExists ? destinationFile.length() : 0;
            packageName = info.category;
            mediaType = info.versionCode;
            // The redirect limit becomes 15 when ExposureUtils accepts the task's maxConnections
            // value, else 5, replacing the 5 set above.
            maxRedirects = getAllowedNetworkTypes(info);

            try {
                if (info.notifyFlag > 0 && info.downloadedSize == 0) {
                    lastStatus = info.maxConnections; //reset the lastStatus
                    currentUrl = new URL(info.backupUrl);
                    originalUrl = info.backupUrl;
                } else if (!TextUtils.isEmpty(info.extra)) {
                    lastStatus = info.maxConnections; //reset the lastStatus
                    currentUrl = new URL(info.extra);
                    originalUrl = info.extra;
                    altUrl = info.backupUrl;
                } else {
                    lastStatus = info.maxConnections; //reset the lastStatus
                    originalUrl = info.url;
                    // The backup URL is tried only once per thread; a malformed backup falls
                    // through to the main URL at once, raising needsLogReport and setting
                    // lastStatus to 1 when orderIndex is 0.
                    if (!thread.altUrlTried && !TextUtils.isEmpty(info.backupUrl)) {
                        // first try the backup url
                        try {
                            currentUrl = new URL(info.backupUrl);
                            altUrl = info.backupUrl;
                            thread.altUrlTried = true;
                        } catch (MalformedURLException e) {
                            // the backup url is malformed, fall back to the main url
                            currentUrl = new URL(info.url);
                            thread.needsLogReport = true;
                            if (isSourceZero(info.orderIndex)) {
                                lastStatus = 1;
                            }
                            onUrlInvalid(info, info.backupUrl);
                        }
                    } else {
                        if (thread.useBackupUrl && !TextUtils.isEmpty(info.backupUrl)) {
                            currentUrl = new URL(info.backupUrl);
                            altUrl = info.backupUrl;
                            if (!thread.partialUrlSeen) {
                                thread.partialUrlSeen = true;
                            }
                        } else {
                            // Choosing the main URL after the backup was tried raises
                            // needsLogReport only while primaryUrlUsed is still clear, so the
                            // report is requested once; primaryUrlUsed is then set, and
                            // handleFinalStatus cancels on the next 403 or 404.
                            if (thread.altUrlTried && !TextUtils.isEmpty(info.backupUrl)) {
                                if (!thread.primaryUrlUsed) {
                                    thread.needsLogReport = true;
                                }
                                thread.useAltUrl = true;
                                if (!thread.retriedOnce) {
                                    thread.retriedOnce = true;
                                }
                            }
                            currentUrl = new URL(info.url);
                            if (isSourceZero(info.orderIndex)) {
                                lastStatus = 1;
                            }
                        }

                        thread.primaryUrlUsed = true;
                    }
                }
            } catch (MalformedURLException e) {
                // A malformed URL ends the pass with STATUS_BAD_REQUEST, which handleFinalStatus
                // retries with backoff.
                onUrlInvalid(info, info.url);
                throw new StopRequestException(STATUS_BAD_REQUEST, e);
            }

            updateNetworkSource(context, info.createTime, lastStatus, info.maxConnections);
        }

        private boolean isSourceZero(int value) {
            return value == 0;
        }

        private void onUrlInvalid(DownloadTask2 downloadInfo, String downloadUrlRC) {
        }

        private boolean isResumable(DownloadTask2 info) {
            return info != null
                    && !TextUtils.isEmpty(info.savePath)
                    && !TextUtils.isEmpty(info.signature);
        }

        /**
         * Returns the redirect limit, 15 or 5, from the ExposureUtils test on maxConnections; null
         * info gives 5.
         */
        private int getAllowedNetworkTypes(DownloadTask2 info) {
            if ((info != null) && ExposureUtils.isHighlightSource(info.maxConnections)) {
                return 15;
            }
            return 5;
        }

        /**
         * Update the network source flag of a task.
         * @param newSource source to which the flag is updated
         * @param originSource original source of the task
         */
        private void updateNetworkSource(Context context, final long id, int newSource, int originSource) {
            // Nothing is written when there is no context or the source is unchanged. When the
            // original value's first packed byte is 64, only its second byte is replaced, taken
            // from the new value's second byte if that value is packed the same way, else from its
            // low byte, and the bytes are reassembled with readInt; e.g. a plain new value 1 sets
            // byte 1 of the original to 1 and keeps the rest. Otherwise the new value is stored as
            // is.
            if (context == null || newSource == originSource) return;

            byte originSources[] = PackedIntCodec.toBytes(originSource);
            if (originSources[0] == 64) { // packed source: replace only the second byte
                byte newSources[] = PackedIntCodec.toBytes(newSource);
                if (newSources[0] == 64) {
                    originSources[1] = newSources[1];
                } else {
                    originSources[1] = (byte) newSource;
                }
                newSource = PackedIntCodec.readInt(originSources, 0);
            }

            final int realSource = newSource;
            DownloadManager2 manager2 = dbManager;
            final DownloadsDao dao = manager2.getDownloadsDao();
            if (dao != null) {
                manager2.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        Downloads downloadAsset = dao.load(id);
                        if (downloadAsset != null) {
                            downloadAsset.setSourceFrom(realSource);
                            downloadAsset.setFlag(1);
                            dbManager.update(downloadAsset);
                        }
                    }
                });
            }
        }

        /**
         * Clears only per-request fields; currentBytes, etag, filename and currentUrl survive, so
         * resumeExistingFile still sees the resume point and the redirect target reached so far.
         */
        public void reset() {
            contentLength = -1;
            contentDisposition = null;
            contentLocation = null;
            redirectCount = 0;
            speed = 0;
        }

        /**
         * Variant without the thread's URL flags: priority 1 uses savePath, an App marked
         * mDownPartial 1 uses its patch URL and queues the patch size, URL and low MD5 to the row,
         * and anything else uses the main URL; the source value is left as stored.
         */
        public State(Context context, final DownloadTask2 info, final App app) throws StopRequestException {
            contentLength = -1;
            maxRedirects = 5;
            contentType = DownloadFileUtils.normalizeMimeType(info.iconUrl);
            filename = info.appName;
            totalBytes = info.totalSize;
            File destinationFile = TextUtils.isEmpty(filename) ? null : new File(info.appName);
            boolean destinationExists = destinationFile != null && destinationFile.exists();
            currentBytes = destinationExists ? destinationFile.length() : 0;
            packageName = info.category;
            mediaType = info.versionCode;
            maxRedirects = getAllowedNetworkTypes(info);

            try {
                if (DownloadThread.getDownloadStatus(info.createTime) == 1) {
                    currentUrl = new URL(info.savePath);
                    originalUrl = info.savePath;
                } else if (app.mDownPartial == 1) { // patch download
                    currentUrl = new URL(app.patch_url);
                    originalUrl = app.patch_url;

                    final DownloadManager2 manager2 = dbManager;
                    final DownloadsDao dao = manager2.getDownloadsDao();
                    if (dao != null) {
                        manager2.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                Downloads asset = dao.load(info.createTime);
                                if (asset != null) {
                                    asset.setDownPartial(1);
                                    asset.setPatchSize(Long.valueOf(app.patch_size).intValue());
                                    asset.setPatchUrl(app.patch_url);
                                    asset.setLowMD5(app.low_md5);
                                    asset.setFlag(1);
                                    dbManager.update(asset);
                                }
                            }
                        });
                    }

                } else {
                    currentUrl = new URL(info.url);
                    originalUrl = info.url;
                }
            } catch (MalformedURLException e) {
                throw new StopRequestException(STATUS_BAD_REQUEST, e);
            }
        }

        /**
         * Minimal form holding only a URL and file name: redirect limit 5, no byte counts or
         * validator, and a malformed URL throws STATUS_BAD_REQUEST.
         */
        public State(String url, String filename) throws StopRequestException {
            contentLength = -1;
            maxRedirects = 5;
            this.filename = filename;
            maxRedirects = getAllowedNetworkTypes(null);
            try {
                this.currentUrl = new URL(url);
                this.originalUrl = url;
            } catch (MalformedURLException e) {
                throw new StopRequestException(STATUS_BAD_REQUEST, e);
            }
        }
    }

    private App convertInstalledApp(InstalledApp installedApp) {
        return null;
    }

    private void onDownloadBegin(DownloadTask2 downloadInfo) {
    }

    private void onRetryDone() {
    }
}
