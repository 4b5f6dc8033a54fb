/*
 * Implements ProxyClient on OkHttp: a CallConfig becomes an OkHttp Request, either a GET with
 * encoded query parameters or a POST with a form, JSON or multipart body. Configured headers and
 * the WebView user agent are applied, and the call runs blocking or queued. Responses come back as
 * WrappedResponseBody, which the caller must read or close. Each instance has one OkHttpClient
 * carrying the HTTP DNS resolver, a logging interceptor and its own cookie jar.
 */
package com.zenretec.library.http.wrap;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenretec.library.http.ProxyClient;
import com.zenretec.library.http.ResponseBody;
import com.zenretec.library.http.CallConfig;
import com.zenretec.library.util.WebViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Desc: OkHttp 代理实现
 */

public class OkHttpProxyClient implements ProxyClient {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse(
            "application/json; charset=utf-8");
    private OkHttpClient client;


    /**
     * In debug mode full request and response bodies are logged; otherwise the interceptor stays
     * but logs nothing. Each instance gets a new CacheCookieJar, so cookies are not shared between
     * instances.
     */
    public OkHttpProxyClient(boolean isDebug) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(HttpDnsResolver.getInstance());
        HttpLoggingInterceptor   interceptor  = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level logLevel = isDebug
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE;
        interceptor.setLevel(logLevel);
        builder.addInterceptor(interceptor);
        builder.cookieJar(new CacheCookieJar());
        client = builder.build();
    }

    private Request buildRequest(
            @NonNull CallConfig proxyRequest) {
        Request.Builder builder = new Request.Builder();
        // 1: POST, otherwise GET
        if (proxyRequest.getMethod() == com.zenretec.library.http.Request.Method.POST) {
            // POST keeps the full URL unchanged and puts the params in the body from
            // buildRequestBody, while GET moves them into the query string.
            builder.post(buildRequestBody(proxyRequest)).url(proxyRequest.getFullUrl());
        } else {
            builder.get().url(buildGetUrl(proxyRequest));
        }
        if (proxyRequest.getHeaders() != null) {
            for (Map.Entry<String, String> entry : proxyRequest.getHeaders().entrySet()) {
                // Pairs with an empty key or value, or with control or non-ASCII characters, are
                // skipped silently. removeHeader before addHeader makes the configured value
                // replace any earlier one instead of being added beside it.
                if (entry != null && isValidHeader(entry.getKey(), entry.getValue())) {
                    builder.removeHeader(entry.getKey()).addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        // Applied after the configured headers, so a non-empty WebView user agent overrides any
        // User-Agent from the CallConfig; when it is empty, the configured one or OkHttp's own
        // stays.
        String userAgent = WebViewUtils.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            builder.removeHeader("User-Agent").addHeader("User-Agent", userAgent);
        }
        return builder.build();
    }

    private RequestBody buildRequestBody(
            CallConfig proxyRequest) {

        // 0: form urlencoded, 2: json, otherwise multipart
        if (proxyRequest.getType() == 0) {
            FormBody.Builder builder = new FormBody.Builder();
            if (proxyRequest.getParams() != null) {
                for (Map.Entry<String, String> entry : proxyRequest.getParams().entrySet()) {
                    if (entry != null) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            return builder.build();
        } else if (2 == proxyRequest.getType()) {
            // getJson is sent unchanged with the JSON media type, and params are not added.
            return RequestBody.create(JSON_MEDIA_TYPE, proxyRequest.getJson());
        } else {
            // Text params become form-data parts first, then each file becomes a part under its
            // map key, so several files can share one field name.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(
                    MultipartBody.FORM);
            if (proxyRequest.getParams() != null) {
                for (Map.Entry<String, String> entry : proxyRequest.getParams().entrySet()) {
                    if (entry != null) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }

            if (proxyRequest.getFiles() != null) {
                for (Map.Entry<String, List<File>> entry : proxyRequest.getFiles().entrySet()) {
                    if (entry != null) {
                        List<File> files = entry.getValue();
                        if (files != null) {
                            for (File file : files) {
                                // Every file part is labeled application/zip whatever its content,
                                // and is named after the file.
                                RequestBody requestBody = RequestBody.create(MediaType.parse(
                                        "application/zip"), file);
                                builder.addFormDataPart(entry.getKey(), file.getName(), requestBody);
                            }
                        }
                    }
                }
            }
            return builder.build();
        }
    }

    /**
     * A character at or below 0x1F, or at or above 0x7F, invalidates the pair, tab included; for
     * example a value "abc\r\n" fails on '\r'.
     */
    private boolean isValidHeader(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        int length = key.length();
        for (int i = 0; i < length; i++) {
            char c = key.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                return false;
            }
        }
        length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                return false;
            }
        }
        return true;
    }

    /**
     * Failures pass the IOException through. Responses are wrapped with body and headers without
     * being closed, which leaves the body to the receiving callback. Both run on the thread OkHttp
     * uses for the queued call.
     */
    @NonNull
    private Callback toOkHttpCallback(
            @NonNull final InnerResponseCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(
                    Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                if (callback != null) {
                    callback.onResponse(new WrappedResponseBody(response.body(), response.headers()));
                }
            }
        };
    }

    protected String buildGetUrl(
            CallConfig proxyRequest) {
        int index = proxyRequest.getFullUrl().lastIndexOf("?");
        StringBuilder getUrlBuilder = new StringBuilder(proxyRequest.getFullUrl());
        if (index < 0) {
            getUrlBuilder.append('?');
        } else {
            getUrlBuilder.append('&');
        }
        int item = 0;
        for (Map.Entry<String, String> entry : proxyRequest.getParams().entrySet()) {
            getUrlBuilder.append(Uri.encode(entry.getKey()));
            getUrlBuilder.append("=");
            getUrlBuilder.append(Uri.encode(entry.getValue()));
            // Counting the entries puts '&' between pairs but not after the last one.
            if (++item != proxyRequest.getParams().size()) {
                getUrlBuilder.append('&');
            }
        }
        return getUrlBuilder.toString();
    }

    /**
     * Blocks the calling thread until the response headers arrive; the returned body stays open
     * until it is read or closed.
     */
    @Override
    public ResponseBody execute(
            @NonNull CallConfig proxyRequest) throws IOException {
        Request request = buildRequest(proxyRequest);
        Response response = client.newCall(request).execute();
        return new WrappedResponseBody(response.body(), response.headers());
    }

    /**
     * Returns at once; the result or the IOException reaches the callback through
     * toOkHttpCallback.
     */
    @Override
    public void execute(@NonNull CallConfig proxyRequest,
            @NonNull InnerResponseCallback callback) {
        Request request = buildRequest(proxyRequest);
        client.newCall(request).enqueue(toOkHttpCallback(callback));
    }

}
