/*
 * Gives an HttpClient whose request methods never reach the network: each throws at once, so
 * callers get an exception instead of a response body and the callback goes unused.
 */
package com.bytedance.common.utility;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Client whose requests always fail with "not implemented". */
class PlaceholderHttpClient extends HttpClient {
    @Override
    public String doGet(String url, Map<String, String> headers, RequestCallback callback) throws Exception {
        // GET fails with a plain IOException, while both post methods throw CommonHttpException
        // with code 0.
        throw new IOException("not implemented");
    }

    @Override
    public String doPostPairs(String url, List<Pair<String, String>> form, Map<String, String> headers,
                           RequestCallback callback) throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }

    @Override
    public String doPostBytes(String url, byte[] payload, Map<String, String> headers, RequestCallback callback)
            throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }
}
