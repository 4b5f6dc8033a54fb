/*
 * Lazily builds one shared DownloadApi; the nested holder class is initialized by the JVM only on
 * the first getDownloadApi call, so creation needs no explicit lock.
 */
package com.melrevik.os.download.http;

import com.zenretec.library.http.HttpResponseUtil;

/**
 * <p>
 * Function: 添加一些可能会使用到的API的构造。
 *
 */
public class DownloadApiProvider {

    private DownloadApiProvider(){}

    private static class DownloadApiHolder {
        private static final DownloadApi api = new HttpResponseUtil.Builder().build().create(DownloadApi.class);
    }

    public static DownloadApi getDownloadApi() {
        return DownloadApiHolder.api;
    }

}
