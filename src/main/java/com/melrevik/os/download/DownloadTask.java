/*
 * Runs one HTTP download on a worker thread, retries it with backoff, and reports each stage to
 * listeners as messages posted to the AppDataCenter handler. run() posts a start message, checks
 * connectivity, holds a partial wake lock and calls attemptDownload until it returns false. Each
 * attempt builds a fresh DownloadThread.State and waits according to retryCount. performRequest
 * then follows redirects and, on a 200 response, reads the headers, creates the target file and
 * streams the body to disk in 4 KB chunks. Every failure surfaces as a StopRequestException, which
 * shouldRetry turns into a retry decision, an update to the retry or delete counters, or an error
 * message. The fields downloadState, retryCount, delCount and message are shared across these
 * steps and across attempts.
 */
package com.melrevik.os.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.melrevik.download.R;
import com.melrevik.os.download.exception.StopRequestException;
import com.app.core.AppLog;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.security.SecJob;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.FileUtils;
import com.zenretec.library.util.GuardUtil;
import com.zenretec.library.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_BAD_REQUEST;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CANCELED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CANNOT_RESUME;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_FILE_DELETED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_FILE_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_HTTP_DATA_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSUFFICIENT_SPACE_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_NOT_FOUND;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PRECONDITION_FAILED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_QUEUED_FOR_WIFI;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_RUNNING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_TOO_MANY_DELETES;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_TOO_MANY_REDIRECTS;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_TOO_MANY_RETRIES;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_UNKNOWN_ERROR;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_WAITING_FOR_NETWORK;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_WAITING_TO_RETRY;

/**
 * retryCount and delCount are never reset inside run(), so they accumulate over every attempt that
 * run() makes.
 */
public class DownloadTask implements Runnable {

    private static final String TAG                       = DownloadTask.class.getSimpleName();
    public static final  String POST_PARAMS               = "post_params";
    /**
     * attemptDownload gives up with STATUS_TOO_MANY_RETRIES once retryCount exceeds this value,
     * which first happens at 20.
     */
    private static final int    MAX_RETRIES               = 19;
    /**
     * retryCount values below this (1 and 2) use the exponential delays of 2 s and 4 s in
     * attemptDownload.
     */
    private static final int    MAX_SHORT_RETRY_INDEX     = 3;
    /**
     * retryCount values from 3 up to this value wait 8 s. Values from 17 up to MAX_RETRIES wait 60
     * s.
     */
    private static final int    RETRY_DELAY_CAP_INDEX     = 16;
    /**
     * attemptDownload stops with STATUS_TOO_MANY_DELETES once delCount exceeds this, so the 21st
     * delete-driven retry ends the download.
     */
    private static final int    MAX_DEL_COUNT             = 20;
    /**
     * Static and single-threaded, so every task shares one background thread. Connection
     * disconnects and input-stream closes from all tasks run on it one at a time, in the order
     * they were submitted.
     */
    private static final ExecutorService EXECUTOR         = Executors.newSingleThreadExecutor();
    /**
     * Passed to DownloadFileUtils.createTargetFile and told about every write and every retried
     * write.
     */
    private final DownloadCallbackHandler   progressTracker;
    /**
     * Provides the active network info for checkNetwork and run(), and the future-task collection
     * that run() removes this URL from.
     */
    private final DownloadTaskManager networkHelper;
    private final Context         context;
    /**
     * Replaced at the start of every attempt. readChunk, sendComplete, shouldRetry and the finally
     * block of run() all read whichever state the latest attempt created.
     */
    private DownloadThread.State  downloadState;
    /**
     * Overwritten by every send method, so it only ever refers to the most recently posted
     * message.
     */
    private Message               message;
    private String                url;
    private String                fileName;
    /**
     * Set from the isCheckMobile argument. When true, checkNetwork rejects any connected network
     * whose type is not Wi-Fi.
     */
    private boolean               wifiOnly;
    /**
     * Stays null unless buildPostBody succeeds. When set, writePostBody enables output on the
     * connection, which makes HttpURLConnection send the request as a POST.
     */
    private String                postBody;
    /**
     * Incremented only by shouldRetry for 500, 503, HTTP data errors and bad requests.
     * attemptDownload reads it to pick the wait before the next attempt.
     */
    private int                   retryCount;
    /**
     * Incremented by shouldRetry when a file had to be deleted or could not be resumed.
     * attemptDownload reads it to give up after too many such retries.
     */
    private int                   delCount;

    /**
     * A null context falls back to AppInfo2.getContext(). networkHelper is built from
     * this.context, so it uses the fallback too.
     */
    public DownloadTask(Context context, String url, String filename, boolean isCheckMobile) {
        if (context == null) {
            this.context = AppInfo2.getContext();
        } else {
            this.context = context;
        }
        this.progressTracker = new DownloadCallbackHandler();
        this.networkHelper = DownloadTaskManager.getInstanceWithContext(this.context);
        this.url = url;
        this.fileName = filename;
        this.wifiOnly = isCheckMobile;
    }

    /**
     * Always allows mobile networks. If the bundle is null, has no String values, or encoding
     * fails, postBody stays null and no body is sent.
     */
    public DownloadTask(final Context context, final String url, final String filename, final Bundle params) {
        this(context, url, filename, false);
        this.buildPostBody(params);
    }

    private void sendHeaders(Map<String, List<String>> headerFields) {
        DownloadMessage msg = new DownloadMessage();
        msg.url = url;
        // Type codes used with MSG_DOWNLOAD_FILE_STATUS_CHANGE here: 1 start, 2 progress, 3 error,
        // 4 complete, 5 headers.
        msg.type = 5;
        msg.headers = headerFields;
        message = AppDataCenter.getInstance(context).getHandler().obtainMessage(AppDataCenter.MSG_DOWNLOAD_FILE_STATUS_CHANGE);
        message.obj = msg;
        message.sendToTarget();
    }

    private void addDefaultHeaders(final HttpURLConnection urlConnection) {
        if (urlConnection == null) {
            return;
        }

        // Adds the default agent only when none is set, so a User-Agent set earlier on the
        // connection is kept.
        if (urlConnection.getRequestProperty("User-Agent") == null) {
            urlConnection.addRequestProperty("User-Agent", DownloadConstants.USER_AGENT);
        }
        // Overrides any other encoding so the body arrives uncompressed. That keeps the byte count
        // in currentBytes comparable with Content-Length in verifyContentLength.
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
    }

    private void buildPostBody(Bundle bundle) {

        if (bundle == null) {
            return;
        }

        // Only String values are copied, because Bundle.getString returns null for other value
        // types. For example, {a:"1", b:5} becomes the JSON object {"a":"1"}.
        SimpleArrayMap<String, String> arrayMap = new ArrayMap<>();

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            String value = bundle.getString(key);
            if (value != null) {
                arrayMap.put(key, value);
            }
        }

        if (arrayMap.size() == 0) {
            return;
        }

        try {
            Gson gson = new Gson();
            String body = gson.toJson(arrayMap);
            // Builds a form-encoded body of three fields: the SecJob-encrypted JSON, the app
            // version code and the channel, each URL-encoded as UTF-8.
            postBody = String.format("zsData=%s&zsVerCode=%s&zsChannel=%s",
                    URLEncoder.encode(SecJob.encrypt(AppInfo2.getContext(), body, 1), "UTF-8"),
                    URLEncoder.encode(AppInfo2.getVersionCode() + "", "UTF-8"),
                    URLEncoder.encode(AppInfo2.getChannel(), "UTF-8"));
        } catch (Exception e) {
            // Any failure while serializing, encrypting or encoding leaves postBody unchanged, so
            // the request goes out without a body.
            e.printStackTrace();
        }
    }

    private void checkNetwork() throws StopRequestException {
        // Checks the connection up to three times: once from the ConnectivityMonitor cache, then
        // twice through networkHelper after waits of 3 s and 2 s. Interruptions of the waits are
        // swallowed and the next check still runs. When the first check passes, the only cost is
        // the Wi-Fi test, which matters because transfers call this after every chunk. A
        // disconnect lasting more than about 5 s ends the attempt with STATUS_WAITING_FOR_NETWORK.
        NetworkInfo info;
        info = ConnectivityMonitor.getInstance().getNetworkInfo();
        if ((info == null) || !info.isConnectedOrConnecting()) {
            synchronized (this) {
                try {
                    this.wait(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            info = this.networkHelper.getActiveNetworkInfo();
            if ((info == null) || !info.isConnectedOrConnecting()) {
                synchronized (this) {
                    try {
                        this.wait(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                info = this.networkHelper.getActiveNetworkInfo();
                if ((info == null) || !info.isConnectedOrConnecting()) {
                    throw new StopRequestException(STATUS_WAITING_FOR_NETWORK, "waiting_for_network");
                } else if ((this.wifiOnly) && (ConnectivityManager.TYPE_WIFI != info.getType())) {
                    throw new StopRequestException(STATUS_QUEUED_FOR_WIFI, "queued_for_wifi");
                }
            } else if ((this.wifiOnly) && (ConnectivityManager.TYPE_WIFI != info.getType())) {
                throw new StopRequestException(STATUS_QUEUED_FOR_WIFI, "queued_for_wifi");
            }
        } else if ((this.wifiOnly) && (ConnectivityManager.TYPE_WIFI != info.getType())) {
            throw new StopRequestException(STATUS_QUEUED_FOR_WIFI, "queued_for_wifi");
        }
    }

    private void deleteExistingFile(String fileName) throws StopRequestException {
        // A null or empty name and a file that does not exist both pass silently. Only an existing
        // file that cannot be deleted is an error.
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists() && (!file.delete())) {
                throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
            }
        }
    }

    private void sendProgress(DownloadThread.State state) {
        if (state != null) {
            long now = System.currentTimeMillis();
            long currentBytes = state.currentBytes;
            // Both limits must be exceeded: more than 20480 bytes and more than 50 ms since the
            // last report. For example, with 4096-byte chunks, five chunks make exactly 20480
            // bytes and do not report; the sixth, at 24576, does if 50 ms have passed.
            if (((currentBytes - state.lastNotifiedBytes) > 20480L) && ((now - state.lastSaveTime) > 50)) {
                state.lastNotifiedBytes = currentBytes;
                state.lastSaveTime = now;
                DownloadMessage msg = new DownloadMessage();
                msg.url = this.url;
                msg.type = 2;
                msg.downloadedBytes = state.currentBytes;
                msg.totalBytes = state.totalBytes;
                message = AppDataCenter.getInstance(context).getHandler().obtainMessage(AppDataCenter.MSG_DOWNLOAD_FILE_STATUS_CHANGE);
                message.obj = msg;
                message.sendToTarget();
            }
        }
    }

    /**
     * Must run before getResponseCode, because that call sends the request. An IOException from
     * opening or writing the stream reaches performRequest, which reports it as
     * STATUS_HTTP_DATA_ERROR.
     */
    private void writePostBody(final HttpURLConnection connection) throws IOException {
        if (connection == null) {
            return;
        }

        if (TextUtils.isEmpty(postBody)) {
            return;
        }
        OutputStream os = null;
        ByteArrayInputStream is = null;
        try {
            connection.setDoOutput(true);
            os = connection.getOutputStream();
            is = new ByteArrayInputStream(postBody.getBytes("UTF-8"));
            byte[] bytes = new byte[1024];
            int length;
            while ((length = is.read(bytes)) != -1) {
                os.write(bytes, 0, length);
            }
        } finally {
            // Flush and close are inside the finally block, so the output stream is closed even
            // when a write fails partway through.
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendComplete() {
        // Clears the notifier's path entry before announcing completion. The message carries the
        // filename from downloadState, so this can only run after an attempt has created that
        // state.
        DownloadNotifier.getInstance().removeDownloadPath(this.url, this.fileName);
        DownloadMessage msg = new DownloadMessage();
        msg.url = this.url;
        msg.type = 4;
        msg.filePath = this.downloadState.filename;
        this.message = AppDataCenter.getInstance(this.context).getHandler().obtainMessage(AppDataCenter.MSG_DOWNLOAD_FILE_STATUS_CHANGE);
        this.message.obj = msg;
        this.message.sendToTarget();
    }

    private void notifyError(int errCode, String errMsg) {
        // Only STATUS_CANCELED and STATUS_WAITING_TO_RETRY post an error message. Any other code
        // returns here without clearing the notifier's path entry.
        if ((errCode != STATUS_CANCELED) && (errCode != STATUS_WAITING_TO_RETRY)) {
            return;
        }
        DownloadNotifier.getInstance().removeDownloadPath(this.url, this.fileName);
        DownloadMessage msg = new DownloadMessage();
        msg.url = this.url;
        msg.type = 3;
        msg.errorCode = errCode;
        msg.errorMessage = errMsg;
        message = AppDataCenter.getInstance(context).getHandler().obtainMessage(AppDataCenter.MSG_DOWNLOAD_FILE_STATUS_CHANGE);
        message.obj = msg;
        message.sendToTarget();
    }

    private void sendStart() {
        DownloadMessage msg = new DownloadMessage();
        msg.url = url;
        // Type 1 marks the start of the download. run() posts it before checking connectivity, so
        // listeners receive it even when the task ends at once for lack of a network.
        msg.type = 1;
        message = AppDataCenter.getInstance(context).getHandler().obtainMessage(AppDataCenter.MSG_DOWNLOAD_FILE_STATUS_CHANGE);
        message.obj = msg;
        message.sendToTarget();
    }

    /**
     * Each attempt starts over: the state is reset and any existing file is deleted, so no bytes
     * from an earlier attempt are kept. Status errors, redirect failures and I/O errors all leave
     * as StopRequestException.
     */
    private void performRequest(DownloadThread.State state) throws StopRequestException {
        /*stop if downloadState is null*/
        if (state == null) return ;

        state.reset();
        deleteExistingFile(state.filename);

        // Returns without opening a connection when the reset state already reports currentBytes
        // equal to totalBytes.
        if (state.currentBytes == state.totalBytes) {
            return;
        }
        // Request loop, following redirects.
        while (state.redirectCount++ < 5) {
            HttpURLConnection conn = null;
            boolean needBreak = false;
            try {

                // Check the network before connecting.
                checkNetwork();
                // Runs on every pass, so redirect targets from Location headers are re-encoded
                // too.
                state.currentUrl = encodeUrl(state.currentUrl);
                conn = (HttpURLConnection) state.currentUrl.openConnection();
                // Redirects are turned off so that the switch below handles each one and the loop
                // can count it.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                // Add default headers.
                addDefaultHeaders(conn);
                //Add POST body if use POST method
                writePostBody(conn);
                // Sends the request, including any body that writePostBody wrote, and blocks until
                // the status line arrives or the 20 s timeouts expire.
                int responseCode = conn.getResponseCode();
                switch (responseCode) {
                    case 200:
                        //Read headers and prepare the target file
                        handleResponse(state, conn);
                        //Transfer data
                        transferData(state, conn);
                        needBreak = true;
                        break;
                    // The raw 503 and 500 codes are passed on so that shouldRetry treats them as
                    // transient and bumps retryCount.
                    case 503:
                        throw new StopRequestException(503, conn.getResponseMessage());
                    case 500:
                        throw new StopRequestException(500, conn.getResponseMessage());
                    case 404:
                        throw new StopRequestException(STATUS_NOT_FOUND, "The server has not found anything matching the requested URI");
                    // No Range header is ever added, so a partial response cannot be used. The
                    // file is deleted and STATUS_CANNOT_RESUME makes shouldRetry increment
                    // delCount and retry.
                    case 206:
                        if (!TextUtils.isEmpty(state.filename)) {
                            File file = new File(state.filename);
                            if (file.exists() && (!file.delete())) {
                                throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                            }
                        }

                        throw new StopRequestException(STATUS_CANNOT_RESUME, "Expected OK, but received partial");
                    case 412:
                        if (!TextUtils.isEmpty(state.filename)) {
                            File file = new File(state.filename);
                            if (file.exists() && (!file.delete())) {
                                throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted");
                            }
                        }

                        throw new StopRequestException(STATUS_PRECONDITION_FAILED, "The precondition given in one or more of the request header fields evaluated to false when it was tested on the server");
                    case 301:
                    case 307:
                    case 302:
                    case 303:
                        // The Location value is resolved against the current URL, so a relative
                        // redirect such as "/file" keeps the current scheme and host.
                        String location = conn.getHeaderField("Location");
                        try {
                            state.currentUrl = new URL(state.currentUrl, location);
                        } catch (MalformedURLException e) {
                            throw new StopRequestException(STATUS_BAD_REQUEST, e);
                        }
                        // Leaves only the switch. needBreak stays false, so the loop connects
                        // again to the new currentUrl.
                        break;
                    case 416:
                        if (!TextUtils.isEmpty(state.filename)) {
                            File file = new File(state.filename);
                            if (file.exists() && (!file.delete())) {
                                throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                            }
                        }

                        throw new StopRequestException(STATUS_CANNOT_RESUME, "Requested range not satisfiable");
                    default:
                        // Any other status code is passed on as is. shouldRetry's default branch
                        // reports it as STATUS_WAITING_TO_RETRY and does not retry.
                        throw new StopRequestException(responseCode, "Unhandled HTTP response: " + responseCode);
                }
                if (needBreak) break;
            } catch (IOException e) {
                // Connection, body-write and response I/O failures become STATUS_HTTP_DATA_ERROR,
                // which shouldRetry always retries.
                throw new StopRequestException(STATUS_HTTP_DATA_ERROR, e);
            } finally {
                // Disconnect on the executor thread.
                final HttpURLConnection connection = conn;
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                });
            }
        }//while
        if (state.redirectCount > 5) {
            throw new StopRequestException(STATUS_TOO_MANY_REDIRECTS, "Too many redirects");
        }
    }

    /**
     * Each character that FileUtils.isUnsafeChar flags is URL-encoded on its own as UTF-8, while
     * all other characters are copied unchanged. For example, a flagged 'é' becomes %C3%A9. If any
     * step fails, the original URL is returned.
     */
    private URL encodeUrl(URL url) {
        try {
            String src = url.toString();
            StringBuilder newUrl = new StringBuilder();

            String dis;
            for (int i = 0; i < src.length(); i++) {
                char ch = src.charAt(i);
                if (FileUtils.isUnsafeChar(ch)) {
                    dis = String.valueOf(ch);
                    dis = URLEncoder.encode(dis, "utf-8");
                    newUrl.append(dis);
                } else {
                    newUrl.append(ch);
                }
            }
            return new URL(newUrl.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns true to make run() try again. Along the way it may update retryCount or delCount,
     * mark the state cancelled, and, when not retrying, post the mapped code through notifyError.
     * Most non-retried codes map to STATUS_WAITING_TO_RETRY so that notifyError posts them.
     */
    private boolean shouldRetry(int errCode, Throwable throwable) {
        boolean retry = false;
        int errorCode = errCode;
        String errorMsg = "";
        switch (errCode) {
            // Transient server and transport failures are always retried. The growing retryCount
            // lengthens each wait until attemptDownload throws STATUS_TOO_MANY_RETRIES, which
            // falls into the default branch and stops.
            case 503:
            case 500:
            case STATUS_HTTP_DATA_ERROR:
            case STATUS_BAD_REQUEST:
                this.retryCount += 1;
                if (this.retryCount > 2) {
                    errorCode = 197;
                    errorMsg = resolveString(R.string.item_retry);
                }
                retry = true;
                break;
            // A 404 becomes STATUS_CANCELED. That marks the state cancelled, so run() deletes the
            // partial file, and it posts an error with an empty message.
            case STATUS_NOT_FOUND:
                errorCode = STATUS_CANCELED;
                break;
            case STATUS_TOO_MANY_REDIRECTS:
                errorCode = STATUS_WAITING_TO_RETRY;
                errorMsg = resolveString(R.string.item_redirect_error);
                break;
            // These retries do not change retryCount, so they wait only as long as earlier
            // transient failures set. delCount eventually stops them through MAX_DEL_COUNT.
            case STATUS_CANNOT_RESUME:
            case STATUS_FILE_DELETED:
            	this.delCount +=1;
                retry = true;
                break;
            case STATUS_PRECONDITION_FAILED:
                // Mapped to STATUS_RUNNING, but retry is true, so this code is never posted.
                errorCode = STATUS_RUNNING;
                this.delCount +=1;
                retry = true;
                break;
            case STATUS_INSUFFICIENT_SPACE_ERROR:
                errorCode = STATUS_WAITING_TO_RETRY;
                errorMsg = resolveString(R.string.item_space_error);
                break;
            case STATUS_WAITING_FOR_NETWORK:
                errorCode = STATUS_WAITING_TO_RETRY;
                errorMsg = resolveString(R.string.item_net_error);
                break;
            case STATUS_QUEUED_FOR_WIFI:
                errorCode = STATUS_WAITING_TO_RETRY;
                errorMsg = resolveString(R.string.item_queued_for_wifi);
                break;
            case STATUS_FILE_ERROR:
                errorCode = STATUS_WAITING_TO_RETRY;
                errorMsg = resolveString(R.string.item_file_error);
                break;
            case STATUS_TOO_MANY_DELETES:
                errorCode = STATUS_WAITING_TO_RETRY;
                break;
            default:
                errorCode = STATUS_WAITING_TO_RETRY;
                break;
        }
        // Mark the download so its file gets deleted
        if (errorCode == STATUS_CANCELED) {
            // run() reads this flag in its finally block to delete the downloaded file.
            this.downloadState.cancelled = true;
        }
        // Notify the error when not retrying
        if (!retry) {
            notifyError(errorCode, errorMsg);
        }
        return retry;
    }

    private String resolveString(int id) {
        return this.context.getString(id);
    }

    private void verifyContentLength(DownloadThread.State state) throws StopRequestException {
        if (GuardUtil.isInvalid(state)) {
            return;
        }

        // A length of -1, which is used for chunked or Transfer-Encoding responses, skips the
        // check. For example, a Content-Length of 10000 with 8192 bytes written deletes the file
        // and throws STATUS_CANNOT_RESUME, which is then retried with delCount increased.
        final boolean lengthMismatched = (state.contentLength != -1) && (state.currentBytes != state.contentLength);
        if (lengthMismatched) {

            if (!TextUtils.isEmpty(state.filename)) {
                File file = new File(state.filename);
                if (file.exists() && (!file.delete())) {
                    throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                }
            }

            throw new StopRequestException(STATUS_CANNOT_RESUME, "mismatched content length; unable to resume");
        }
    }

    /**
     * The order matters: createTargetFile receives the state only after the headers have filled in
     * disposition, location, type and length. Connectivity is checked once more before the body is
     * read.
     */
    private void handleResponse(DownloadThread.State state, HttpURLConnection conn) throws StopRequestException {
        //read headers
        readResponseHeaders(state, conn);
        //create file
        DownloadFileUtils.createTargetFile(state, progressTracker);
        //check network connection
        checkNetwork();
    }

    private void readResponseHeaders(DownloadThread.State state, HttpURLConnection conn) throws StopRequestException {
        if (GuardUtil.isInvalid(state, conn)) {
            return;
        }

        // Headers are posted before any validation below.
        sendHeaders(conn.getHeaderFields());

        state.contentDisposition = conn.getHeaderField("Content-Disposition");
        state.contentLocation = conn.getHeaderField("Content-Location");

        // The server's type is used only when the state has none yet. An HTML response in place of
        // a file is reported as STATUS_WAITING_FOR_NETWORK, which shouldRetry turns into a
        // non-retried STATUS_WAITING_TO_RETRY notice.
        if (state.contentType == null) {
            state.contentType = DownloadFileUtils.normalizeMimeType(conn.getContentType());
            if ("text/html".equals(state.contentType)) {
                throw new StopRequestException(STATUS_WAITING_FOR_NETWORK, "waiting_for_network");
            }
        }

        String transEncoding = conn.getHeaderField("Transfer-Encoding");
        if (transEncoding == null) {
            // A missing or unparsable Content-Length falls back to -1.
            state.contentLength = DownloadFileUtils.getHeaderLong(conn, "Content-Length", -1L);
        } else {
            AppLog.infoTag(TAG, "Ignoring Content-Length since Transfer-Encoding is also defined");
            state.contentLength = -1L;
        }
        // totalBytes mirrors contentLength. -1 means the size is unknown.
        state.totalBytes = state.contentLength;

        // An unknown size is accepted only for chunked transfer. For example, a response with
        // neither Content-Length nor Transfer-Encoding deletes the file and throws
        // STATUS_CANNOT_RESUME, whereas "Transfer-Encoding: chunked" continues with length -1.
        if ((state.totalBytes == -1L) && ((transEncoding == null) || (!transEncoding.equalsIgnoreCase("chunked")))) {
            if (!TextUtils.isEmpty(state.filename)) {
                File file = new File(state.filename);
                if (file.exists() && (!file.delete())) {
                    throw new StopRequestException(STATUS_FILE_ERROR, "The file can not be deleted!");
                }

            }

            throw new StopRequestException(STATUS_CANNOT_RESUME, "don't know size of this download, giving up");
        }
    }

    private int readChunk(byte[] buffer, InputStream inputStream) throws StopRequestException {
        // A null stream reads as end of data, so the caller goes straight to verifyContentLength.
        if (inputStream == null)
            return -1;

        try {
            return inputStream.read(buffer);
        } catch (IOException e) {
            if ("unexpected end of stream".equals(e.getMessage())
                    && (downloadState != null) && (downloadState.contentLength != -1L)) {
                // With a known length this message is treated as end of data, and
                // verifyContentLength checks the byte count; otherwise it is a 495 network error.
                return -1;
            } else {
                throw new StopRequestException(STATUS_HTTP_DATA_ERROR, "Failed reading response: " + e, e);
            }
        }
    }

    @SuppressLint("NewApi")
    private boolean attemptDownload() {
        try {
            downloadState = new DownloadThread.State(url, fileName);
            // Checked before the backoff, so too many deletes ends the download without another
            // wait.
            if (delCount > MAX_DEL_COUNT) {
                throw new StopRequestException(
                        STATUS_TOO_MANY_DELETES, "This download couldn't be completed because there were too many dels");
            }

            if (retryCount > 0) {
                long waitTime;
                if (retryCount < MAX_SHORT_RETRY_INDEX) {
                    // Doubles from 2 s: retryCount 1 gives (1 << 1) * 1000 = 2000 ms and
                    // retryCount 2 gives 4000 ms.
                    waitTime = (1 << retryCount) * 1000;
                } else if (retryCount <= RETRY_DELAY_CAP_INDEX) {
                    waitTime = 8000L;
                } else if (retryCount > MAX_RETRIES) {
                    throw new StopRequestException(
                            STATUS_TOO_MANY_RETRIES, "This download couldn't be completed because there were too many retries");
                } else {
                    waitTime = 60000L;
                }

                synchronized (this) {
                    try {
                        // Waits on this task's monitor. An interrupt is swallowed and the attempt
                        // then goes ahead early.
                        this.wait(waitTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            performRequest(downloadState);
            // Reached only when performRequest returns normally, including its early return when
            // currentBytes already equals totalBytes.
            sendComplete();
            return false;
        } catch (StopRequestException e) {
            return shouldRetry(e.getFinalStatus(), e);
        } catch (Throwable e) {
            return shouldRetry(STATUS_UNKNOWN_ERROR, e);
        }
    }

    private void writeToFile(DownloadThread.State state, byte[] buffer, int length, RandomAccessFile randomAccessFile) throws StopRequestException {

        if (GuardUtil.isInvalid(state, randomAccessFile)) {
            return;
        }

        // The tracker is told about the chunk before it is written, and again through onWriteRetry
        // if the first write fails.
        this.progressTracker.notifyProgress(state.filename, length);
        File file = new File(state.filename);
        // A target file removed during the transfer ends the attempt with STATUS_FILE_DELETED,
        // which shouldRetry retries and counts in delCount.
        if (!file.exists()) {
            throw new StopRequestException(STATUS_FILE_DELETED, "The file is deleted");
        }

        // At most two writes are tried: the first failure calls onWriteRetry and loops, and the
        // second failure throws STATUS_FILE_ERROR.
        for (boolean forceNewFile = false; ; forceNewFile = true) {
            try {
                randomAccessFile.write(buffer, 0, length);
                return;
            } catch (IOException e) {
                if (forceNewFile) {
                    throw new StopRequestException(STATUS_FILE_ERROR, "Failed to write data: " + e);
                } else {
                    this.progressTracker.onWriteRetry(state.filename, length);
                }
            }
        }

    }

    /**
     * Failing to open the response stream is a data error. Failing to open the target file is a
     * file error. The return in the API 30+ branch still runs the finally block.
     */
    private void transferData(DownloadThread.State state, HttpURLConnection conn) throws StopRequestException {

        if (GuardUtil.isInvalid(state, conn)) {
            return;
        }

        InputStream in;
        OutputStream out = null;
        FileDescriptor outFd = null;
        RandomAccessFile randomAccessFile = null;

        try {
            in = conn.getInputStream();
        } catch (IOException e) {
            throw new StopRequestException(STATUS_HTTP_DATA_ERROR, e);
        }

        try {
            if (Build.VERSION.SDK_INT >= 30) {
                // Android 11(API 30) and above
                try {
                    File file = new File(state.filename);
                    // Mode "rw" creates the file if it is missing, so the following seek always
                    // runs and positions writes at the current end of the file.
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    if (file.exists()) {
                        randomAccessFile.seek(file.length());
                    }
                } catch (Exception e) {
                    throw new StopRequestException(STATUS_FILE_ERROR, e);
                }
                this.transferToFile(state, in, randomAccessFile);
                return;
            }
            // Android 11 below
            try {
                // Append mode keeps whatever createTargetFile left in the file. The descriptor is
                // kept so the finally block can sync the data to storage.
                out = new FileOutputStream(state.filename, true);
                outFd = ((FileOutputStream) out).getFD();
            } catch (IOException e) {
                throw new StopRequestException(STATUS_FILE_ERROR, e);
            }
            this.transferStream(state, in, out);
        } finally {
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // outFd is set only on the branch below API 30, so only that path forces a sync. The
            // RandomAccessFile is just closed.
            if (outFd != null) {
                try {
                    outFd.sync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            IoUtils.closeQuietly(out, randomAccessFile);

            // Close the input stream on the executor thread.
            final InputStream streamToClose = in;
            // The stream is closed on the shared executor, not on this thread.
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (streamToClose != null) {
                        try {
                            streamToClose.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void transferStream(DownloadThread.State state, InputStream inputStream, OutputStream outputStream) throws StopRequestException {
        if (GuardUtil.isInvalid(state, inputStream, outputStream)) {
            return;
        }

        // The retry counter carries over from earlier attempts, so MAX_RETRIES also bounds
        // failures that happen after the body starts streaming.
        byte[] buffer = new byte[4096];
        // currentBytes is increased only after a successful write, so verifyContentLength compares
        // the bytes actually written with Content-Length.
        for (boolean lastRead = false; ; lastRead = true) {
            int n = readChunk(buffer, inputStream);
            if (n == -1) {
                verifyContentLength(state);
                return;
            }
            // Runs for every chunk, so a disconnect in the middle of the body stops the attempt
            // within about 5 s of retries.
            checkNetwork();
            if (!lastRead) lastRead = true;
            writeToStream(state, buffer, n, outputStream);
            state.currentBytes += n;
            sendProgress(state);
        }
    }

    private void transferToFile(DownloadThread.State state, InputStream inputStream, RandomAccessFile randomAccessFile) throws StopRequestException {
        if (GuardUtil.isInvalid(state, inputStream, randomAccessFile)) {
            return;
        }

        byte[] buffer = new byte[4096];
        for (boolean lastRead = false; ; lastRead = true) {
            // readChunk returns -1 on normal end, or on "unexpected end of stream" when a
            // Content-Length was known; verifyContentLength then catches that truncation.
            int n = readChunk(buffer, inputStream);
            if (n == -1) {
                verifyContentLength(state);
                return;
            }
            // As in transferStream, each chunk needs a connection before it is written, and bytes
            // are counted only after the write succeeds.
            checkNetwork();
            if (!lastRead) lastRead = true;
            writeToFile(state, buffer, n, randomAccessFile);
            state.currentBytes += n;
            sendProgress(state);
        }
    }

    private void writeToStream(DownloadThread.State state, byte[] buffer, int length, OutputStream outputStream) throws StopRequestException {

        if (GuardUtil.isInvalid(state, outputStream)) {
            return;
        }

        // Uses the same order as writeToFile: progress is reported first, then the file's
        // existence is checked, then at most two writes are tried.
        this.progressTracker.notifyProgress(state.filename, length);
        File file = new File(state.filename);
        if (!file.exists()) {
            throw new StopRequestException(STATUS_FILE_DELETED, "The file is deleted");
        }

        // The second failed write throws STATUS_FILE_ERROR. The first only calls onWriteRetry.
        for (boolean forceNewFile = false; ; forceNewFile = true) {
            try {
                outputStream.write(buffer, 0, length);
                return;
            } catch (IOException e) {
                if (forceNewFile) {
                    throw new StopRequestException(STATUS_FILE_ERROR, "Failed to write data: " + e);
                } else {
                    this.progressTracker.onWriteRetry(state.filename, length);
                }
            }
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void run() {
        // Raises the priority of the thread running this task, whichever pool thread that is.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

        boolean retry = true;
        PowerManager.WakeLock wakeLock = null;
        sendStart();
        try {
            NetworkInfo netinfo = this.networkHelper.getActiveNetworkInfo();
            // Unlike checkNetwork, this test needs an established connection and does not wait.
            // Without one the task reports a network error and ends, and the finally block still
            // runs with no wake lock held.
            if ((netinfo == null) || (!netinfo.isConnected())) {
                notifyError(STATUS_WAITING_TO_RETRY, resolveString(R.string.item_net_error));
                return;
            }
            // Use a PowerManager.WakeLock to ensure the device stays powered on long enough
            // to download the files.
            PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            // An empty WorkSource is attached before acquiring the wake lock. The lock is released
            // in the finally block however the loop ends.
            wakeLock.setWorkSource(new WorkSource());
            wakeLock.acquire();

            while (retry) retry = attemptDownload();

        } finally {

            if (wakeLock != null)
                wakeLock.release();

            // Only a download cancelled through shouldRetry, for example after a 404, has its file
            // deleted here. The result of the delete is ignored.
            if (this.downloadState != null && this.downloadState.cancelled) {
                if (!TextUtils.isEmpty(this.downloadState.filename)) {
                    File file = new File(this.downloadState.filename);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            if (!TextUtils.isEmpty(this.url)) {
                // The URL's entry in the manager's future-task collection is removed after every
                // run, whether it succeeded, failed or returned early.
                this.networkHelper.getFutureTasks().remove(this.url);
            }

            // ACTION_NOTIFY_WHAT is sent to the service handler after every run, whether it
            // succeeded, failed or returned early.
            Handler handler = DownloadService.getNotifyHandler();
            if (handler != null) {
                handler.obtainMessage(DownloadService.ACTION_NOTIFY_WHAT).sendToTarget();
            }
        }
    }

}
