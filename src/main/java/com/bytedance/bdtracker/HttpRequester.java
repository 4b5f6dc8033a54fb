package com.bytedance.bdtracker;

import com.bytedance.applog.network.RangersHttpException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's http: method 0 is GET, 1 is POST.
 */
public class HttpRequester {

    public static class Response {
        public final int code;
        public final byte[] body;

        Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    public static String sendForString(int method, String url, HashMap<String, String> headers, byte[] body) throws RangersHttpException {
        Response response = sendRequest(method, url, headers, body, 0, -1);
        try {
            return new String(response.body, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RangersHttpException(response.code, e.getMessage());
        }
    }

    /**
     * Sends once, plus the given retries; a timeout below 0 keeps the default of 15 s.
     */
    public static Response sendRequest(int method, String url, HashMap<String, String> headers, byte[] body, int retries, int timeoutMs) throws RangersHttpException {
        RangersHttpException last = null;
        for (int attempt = 0; attempt <= Math.max(0, retries); attempt++) {
            try {
                return sendOnce(method, url, headers, body, timeoutMs < 0 ? 15000 : timeoutMs);
            } catch (RangersHttpException e) {
                last = e;
            }
        }
        throw last;
    }

    private static Response sendOnce(int method, String url, HashMap<String, String> headers, byte[] body, int timeoutMs) throws RangersHttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod(method == 0 ? "GET" : "POST");
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (method != 0 && body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new RangersHttpException(code, "http status " + code);
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    data.write(buffer, 0, len);
                }
            }
            return new Response(code, data.toByteArray());
        } catch (RangersHttpException e) {
            throw e;
        } catch (Exception e) {
            throw new RangersHttpException(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
