package com.zenretec.library.http;

import com.zenretec.library.http.wrap.OkHttpProxyClient;

/**
 * One client for all calls, so they share its connection pool and cookie jar.
 */
class ProxyClientFactory {

    private static ProxyClient client;

    static synchronized ProxyClient create() {
        if (client == null) {
            client = new OkHttpProxyClient(HttpResponseUtil.logEnabled);
        }
        return client;
    }
}
