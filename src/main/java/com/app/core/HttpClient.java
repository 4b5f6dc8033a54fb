package com.app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdetix.push.common.sdk.PushSdkManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The push SDK's HTTP: JSON posts on a background thread, answered on the main thread.
 */
public class HttpClient {

    private static final int TIMEOUT_MS = 15000;

    public static boolean isNetworkConnected() {
        Context context = PushSdkManager.getInstance().getApplication();
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static void postAsync(final String url, final String body, final ResponseCallback callback) {
        ThreadPoolManager.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String response = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] bytes = new byte[4096];
                        int read;
                        while ((read = in.read(bytes)) != -1) {
                            buffer.write(bytes, 0, read);
                        }
                        in.close();
                        response = buffer.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    PushLogger.error("HttpClient post " + url + " fail: " + e);
                    code = -1;
                }
                final int finalCode = code;
                final String finalResponse = response;
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (finalResponse != null) {
                            callback.onResponse(finalResponse);
                        } else {
                            callback.onFailure(finalCode, "http error " + finalCode);
                        }
                    }
                });
            }
        });
    }
}
