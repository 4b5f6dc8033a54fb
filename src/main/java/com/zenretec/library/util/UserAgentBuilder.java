package com.zenretec.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * The system WebView's user agent with the app appended, e.g. "... Mobile Safari/537.36
 * com.octopus.clean/1.0(1)".
 */
public class UserAgentBuilder {

    private UserAgentBuilder() {
    }

    public static String build(Context context, String packageName, String versionName, int versionCode) {
        String base = null;
        try {
            base = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable ignore) {
        }
        if (TextUtils.isEmpty(base)) {
            base = System.getProperty("http.agent", "");
        }
        return base + " " + packageName + "/" + versionName + "(" + versionCode + ")";
    }
}
