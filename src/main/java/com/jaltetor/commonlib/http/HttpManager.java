package com.jaltetor.commonlib.http;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.lzy.okgo.OkGo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The update SDK's http: form posts answered with JSON, and OkGo set up for the downloads.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";

    /**
     * Scheme, host and port that replace those of every url posted here, e.g.
     * "http://127.0.0.1:8080"; taken from the system property "upgrade.server", null for none.
     */
    public static String serverOverride = System.getProperty("upgrade.server");

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        OkGo.getInstance().init(application);
    }

    static String redirect(String url) {
        if (TextUtils.isEmpty(serverOverride)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return serverOverride + path + query;
    }

    /**
     * Posts the params as a form on a pool thread; the callback runs on the main thread.
     */
    public static void startHttpForPost(final String url, final Map<String, String> params, final NormalJsonCallback callback, final String tag) {
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
                    }
                    connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    final int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        deliverError(callback, status, "http status " + status);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            body.write(buffer, 0, len);
                        }
                    }
                    final String text = body.toString("UTF-8");
                    LogUtils.d(TAG, tag + " response: " + text);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(TAG, tag + " request failed: " + e);
                    deliverError(callback, 600, String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static void deliverError(final NormalJsonCallback callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }
}
