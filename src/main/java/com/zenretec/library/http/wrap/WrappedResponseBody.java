/*
 * Adapts an OkHttp response body and its headers to the library's ResponseBody, passing reads and
 * close to the OkHttp body; OkHttpProxyClient creates one for each response.
 */
package com.zenretec.library.http.wrap;

import com.zenretec.library.http.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Headers;

/**
 * Desc: 响应内容，使用包装实体
 */
public class WrappedResponseBody implements ResponseBody {
    private final okhttp3.ResponseBody responseBody;
    private final Headers headers;

    public WrappedResponseBody(okhttp3.ResponseBody responseBody,
            Headers headers) {
        this.responseBody = responseBody;
        this.headers = headers;
    }

    @Override
    public InputStream byteStream() {
        return this.responseBody.byteStream();
    }

    @Override
    public void close() {
        this.responseBody.close();
    }

    @Override
    public ResponseHeaders headers() {
        return new ResponseHeaders(this.headers);
    }

    /**
     * Reads the whole body into memory and closes it, so the body can be consumed only once,
     * through either string or byteStream.
     */
    @Override
    public String string() throws IOException {
        return this.responseBody.string();
    }
}
