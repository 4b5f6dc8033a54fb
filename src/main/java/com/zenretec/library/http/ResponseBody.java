/*
 * Wraps a raw HTTP response and exposes the body as a string or byte stream, along with its
 * headers; ConvertFunc passes it to the call's convertResponse.
 */
package com.zenretec.library.http;

import com.zenretec.library.http.wrap.ResponseHeaders;

import java.io.IOException;
import java.io.InputStream;

/**
 * 数据请求结果
 */
public interface ResponseBody {
    /**
     * 返回请求结果
     */
    String string() throws IOException;

    /**
     * 关闭
     */
    void close();

    ResponseHeaders headers();

    InputStream byteStream();
}
