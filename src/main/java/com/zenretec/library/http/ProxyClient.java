package com.zenretec.library.http;

import androidx.annotation.NonNull;

import com.zenretec.library.http.wrap.InnerResponseCallback;

import java.io.IOException;

/**
 * 网络请求工具接口
 */
public interface ProxyClient {

    /**
     * 异步执行网络请求
     * @param request 请求配置
     * @param callback 请求回调
     */
    void execute(@NonNull CallConfig request, @NonNull InnerResponseCallback callback);

    /**
     * 同步执行网络请求
     * @param request 请求配置
     */
    ResponseBody execute(@NonNull CallConfig request) throws IOException;

}
