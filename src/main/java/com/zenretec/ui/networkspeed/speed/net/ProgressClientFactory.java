package com.zenretec.ui.networkspeed.speed.net;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Builds a client whose response bodies report their download progress to the listener.
 */
public class ProgressClientFactory {

    public static OkHttpClient addProgressListener(OkHttpClient client, final ProgressListener progressListener) {
        return client.newBuilder()
                .addNetworkInterceptor(chain -> {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                            .build();
                })
                .build();
    }
}
