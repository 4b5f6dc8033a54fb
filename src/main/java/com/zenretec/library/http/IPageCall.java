package com.zenretec.library.http;

import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;

/**
 * 分页请求
 */
public interface IPageCall<T> extends Call<T> {

    T next() throws IOException, ConvertException;

    T seek(int page, String contextData) throws IOException, ConvertException;

    int currentPage();

    int pendingPage();

    void nextEnqueue();

    void next(Callback<T> callback);

    void seek(int page, String contextData, Callback<T> callback);
}
