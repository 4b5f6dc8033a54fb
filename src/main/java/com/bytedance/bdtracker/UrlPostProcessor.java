package com.bytedance.bdtracker;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Last step of a request url: drops the parameters the options name.
 */
public final class UrlPostProcessor {
    /**
     * Parameters never sent in the url: the ids that go in the request body's header.
     */
    public static final List<String> defaultOptions = Arrays.asList("openudid", "clientudid");

    public static String process(String url, List<String> removed) {
        Uri uri = Uri.parse(url);
        if (uri.getQuery() == null || removed == null || removed.isEmpty()) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!removed.contains(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }
}
