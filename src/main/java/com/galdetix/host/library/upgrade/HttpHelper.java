package com.galdetix.host.library.upgrade;

import com.app.core.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form posts and file downloads of the plugin updater, run on a background thread; the callbacks
 * come on that thread. Error codes: the HTTP status, or -1 for an I/O failure.
 */
class HttpHelper {

    private static final int TIMEOUT_MS = 15000;

    interface RequestCallback {
        void onFailed(int errorCode);

        void onResponse(String response);
    }

    interface DownloadCallback {
        void onStart();

        void onFailed(int errorCode);

        void onSuccess();
    }

    /**
     * @param params   query parameters, may be null
     * @param postData form fields of the body
     */
    static void postRequest(final String url, final Map<String, String> params,
                            final Map<String, String> postData, final RequestCallback callback) {
        ThreadPoolManager.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String query = encode(params);
                    connection = open(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(encode(postData).getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailed(code);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    copy(in, buffer);
                    in.close();
                    callback.onResponse(buffer.toString("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(-1);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    static void download(final String url, final File target, final DownloadCallback callback) {
        ThreadPoolManager.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                HttpURLConnection connection = null;
                try {
                    connection = open(url);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailed(code);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    copy(in, out);
                    out.close();
                    in.close();
                    callback.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(-1);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String encode(Map<String, String> fields) throws Exception {
        StringBuilder builder = new StringBuilder();
        if (fields != null) {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
