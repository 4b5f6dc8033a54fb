/*
 * Read-only view over OkHttp response headers, with lookup by name and by index from 0 to size() -
 * 1.
 */
package com.zenretec.library.http.wrap;

import java.util.List;
import java.util.Set;

import okhttp3.Headers;

/**
 * Desc: 响应内容，响应头
 */

public class ResponseHeaders {
    private final Headers headers;

    public ResponseHeaders(Headers headers) {
        this.headers = headers;
    }

    /**
     * Headers.get matches the name case-insensitively and returns the last value, or null when
     * absent; valuesOf returns all the values.
     */
    public String getHeader(String key) {
        return headers.get(key);
    }

    public String nameAt(int pos) {
        return headers.name(pos);
    }

    public Set<String> names() {
        return headers.names();
    }

    public int size() {
        return headers.size();
    }

    public List<String> valuesOf(String key) {
        return headers.values(key);
    }

    public String valueAt(int pos) {
        return headers.value(pos);
    }
}
