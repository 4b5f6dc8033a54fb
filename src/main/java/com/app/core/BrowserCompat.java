/*
 * Wraps four WebView and location helpers behind a strategy chosen once in the static initializer.
 * API 17 and above gets the subclass that can read the default user agent and set the
 * media-gesture flag; older levels get a base whose user agent is null and whose gesture setter
 * does nothing. The public static methods forward straight to that shared instance.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BrowserCompat {
    static final boolean DEBUG = false;
    private static final long NANOS_PER_MS = 1000000L;
    private static BrowserCompatBase impl;

    static {
        if (Build.VERSION.SDK_INT >= 17) {
            impl = new BrowserCompatApi17();
        } else {
            impl = new BrowserCompatBase();
        }
    }

    private static class BrowserCompatBase {
        private BrowserCompatBase() {
        }

        public long getLocationTime(Location location) {
            return location.getTime();
        }

        /**
         * A null view or any exception from getScale yields 1.0f, so callers can multiply by the
         * result without checking it.
         */
        public float getWebViewScale(WebView view) {
            if (view == null) {
                return 1.0f;
            }
            try {
                return view.getScale();
            } catch (Exception e) {
                e.printStackTrace();
                return 1.0f;
            }
        }

        /**
         * Below API 17 there is no default user agent to read, so callers must handle null.
         */
        public String getUserAgent(Context context) {
            return null;
        }

        public void setMediaPlaybackUserGesture(WebSettings ws, boolean isUserGesture) {
        }
    }

    @TargetApi(17)
    private static class BrowserCompatApi17 extends BrowserCompatBase {
        private BrowserCompatApi17() {
            super();
        }

        @Override
        public long getLocationTime(Location location) {
            return location.getTime();
        }

        @Override
        public float getWebViewScale(WebView view) {
            if (view == null) {
                return 1.0f;
            }
            try {
                return view.getScale();
            } catch (Exception e) {
                e.printStackTrace();
                return 1.0f;
            }
        }

        @Override
        public String getUserAgent(Context context) {
            // Throwable rather than Exception is caught, so errors raised inside the platform call
            // also fall back to null.
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void setMediaPlaybackUserGesture(WebSettings ws, boolean isUserGesture) {
            // Failures are printed and swallowed, and the setting stays as it was.
            try {
                ws.setMediaPlaybackRequiresUserGesture(isUserGesture);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static float getWebViewScale(WebView webView) {
        return impl.getWebViewScale(webView);
    }

    public static long getLocationTime(Location location) {
        return impl.getLocationTime(location);
    }

    public static String getUserAgent(Context context) {
        return impl.getUserAgent(context);
    }

    public static void setMediaPlaybackUserGesture(WebSettings ws, boolean isUserGesture) {
        impl.setMediaPlaybackUserGesture(ws, isUserGesture);
    }
}
