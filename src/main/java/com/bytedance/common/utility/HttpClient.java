/*
 * Defines a replaceable process-wide HTTP client whose convenience methods build request options
 * and hand them to the subclass hooks doGet, doPostPairs and doPostBytes. get and postPairs always
 * allow retries and pass no headers. postBytes can gzip the body, adds the matching headers, and
 * passes on the caller's retry choice. The static instance starts as a PlaceholderHttpClient and
 * is swapped through setInstance.
 */
package com.bytedance.common.utility;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public abstract class HttpClient {

    private static final int BUFFER_SIZE = 8192;

    private static HttpClient instance = new PlaceholderHttpClient();

    /**
     * Options passed to the do* hooks; the convenience methods here set only allowRetry, leaving
     * ignoreErrors false and headers null.
     */
    public static class RequestCallback {

        public boolean allowRetry;

        public boolean ignoreErrors;

        public Map<String, String> headers;
    }

    @NonNull
    public static byte[] gzip(@NonNull byte[] rawData) throws Exception {
        ByteArrayOutputStream raw = null;
        GZIPOutputStream gzip = null;

        byte[] result;
        try {
            raw = new ByteArrayOutputStream(BUFFER_SIZE);
            gzip = new GZIPOutputStream(raw);
            gzip.write(rawData);
            // Closing the gzip stream writes its trailer before the bytes are copied out; copying
            // raw earlier would give an incomplete stream.
            gzip.close();
            result = raw.toByteArray();
        } finally {
            if (null != gzip) {
                gzip.close();
            }
        }

        return result;
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public static void setInstance(@Nullable HttpClient client) {
        // A null client or the current one leaves the instance unchanged, so setInstance cannot
        // make getInstance return null.
        if (client != null && client != instance) {
            instance = client;
        }
    }

    public String get(@NonNull String url) throws Exception {
        RequestCallback callback = new RequestCallback();
        callback.allowRetry = true;
        return doGet(url, null, callback);
    }

    public String postPairs(@NonNull String url, @Nullable List<Pair<String, String>> pairs) throws CommonHttpException {
        RequestCallback callback = new RequestCallback();
        callback.allowRetry = true;
        return doPostPairs(url, pairs, null, callback);
    }

    public String postBytes(@NonNull String url, @NonNull byte[] bytes, boolean enableGzipCompress, @Nullable String contentType, boolean allowRetry) throws CommonHttpException {
        byte[] body = bytes;
        Map<String, String> headers = new HashMap<>();
        // When compressing, the gzipped bytes replace the body and Content-Encoding: gzip tells
        // the receiver to inflate them; a compression failure becomes a CommonHttpException with
        // code 0 and the original message.
        if (enableGzipCompress) {
            try {
                body = gzip(bytes);
                headers.put("Content-Encoding", "gzip");
            } catch (Exception e) {
                throw new CommonHttpException(0, e.getMessage());
            }
        }

        // Content-Type is added only for a non-empty contentType, so the map given to doPostBytes
        // is never null but may be empty.
        if (!StringHelper.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }

        RequestCallback callback = new RequestCallback();
        callback.allowRetry = allowRetry;
        return doPostBytes(url, body, headers, callback);
    }

    @Nullable
    public byte[] request(
            @NonNull String url,
            byte[] body,
            @Nullable Map<String, String> headers,
            @Nullable RequestCallback callback
    ) throws CommonHttpException {
        return null;
    }

    public abstract String doGet(@NonNull String url, @Nullable Map<String, String> headers, @Nullable RequestCallback callback) throws Exception;

    public abstract String doPostBytes(@NonNull String url, @NonNull byte[] body, @Nullable Map<String, String> headers, @Nullable RequestCallback callback) throws CommonHttpException;

    public abstract String doPostPairs(@NonNull String url, @Nullable List<Pair<String, String>> pairs, @Nullable Map<String, String> headers, @Nullable RequestCallback callback) throws CommonHttpException;
}
