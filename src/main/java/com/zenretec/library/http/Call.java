/*
 * A request that is set up with initialize and exposes its URL and parameters. It then runs either
 * synchronously through execute or asynchronously through enqueue with a Callback.
 */
package com.zenretec.library.http;

import androidx.annotation.NonNull;

import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

public interface Call<T> {

    String getUrl();

    Map<String, String> getParams();

    Call<T> initialize(CallConfig request);

    T execute() throws IOException, ConvertException;

    void enqueue(@NonNull final Callback<T> callback);
}
