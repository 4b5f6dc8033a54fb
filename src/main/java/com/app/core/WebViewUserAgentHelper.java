package com.app.core;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

public class WebViewUserAgentHelper {
    /**
     * Fetches the default WebView user agent once and discards the result.
     *
     * @param getUserAgent only when true is the user agent fetched
     * @param context
     */
    public static void warmUpUserAgent(boolean getUserAgent, Context context) {
        if (!getUserAgent) {
            return ;
        }
        // getDefaultUserAgent exists only from API 17, so older devices skip it. Errors from
        // WebView are printed, not thrown.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){
            try {
                WebSettings.getDefaultUserAgent(context);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
