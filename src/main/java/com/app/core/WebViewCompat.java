/*
 * Groups WebView and dialog helpers that use the direct platform calls from API 11 and a fallback
 * below it. Pause and resume fall back to reflective lookups of WebView.onPause and onResume, done
 * once and cached in the static fields. The other helpers return -1, do nothing or return the
 * caller's context on older levels.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewCompat {
    static boolean reflectionInitialized = false;
    static Method onPauseMethod = null;
    static Method onResumeMethod = null;

    @TargetApi(11)
    static class WebViewCompatApi11 {
        WebViewCompatApi11() {
        }

        public static int getLargeHeapSize(ActivityManager activityManager) {
            return activityManager.getLargeMemoryClass();
        }

        public static void pauseWebView(WebView webView) {
            webView.onPause();
        }

        public static void resumeWebView(WebView webView) {
            webView.onResume();
        }

        public static void setZoomControls(WebSettings ws, boolean shouldShow) {
            ws.setDisplayZoomControls(shouldShow);
        }

        public static Context getContext(AlertDialog.Builder builder) {
            return builder.getContext();
        }
    }

    public static int getMemoryClass(ActivityManager am) {
        // Returns the large-heap memory class in megabytes from API 11; -1 means unavailable, both
        // on older levels and when the call throws.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                return WebViewCompatApi11.getLargeHeapSize(am);
            } catch (Throwable th) {
                return -1;
            }
        }
        return -1;
    }

    public static void onPause(WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                WebViewCompatApi11.pauseWebView(webView);
                return;
            }
            // Reached only below API 11; the lookup happens at most once per process.
            initReflection();
            if (onPauseMethod != null) {
                try {
                    // A null argument array means no arguments; invocation failures are swallowed,
                    // so a pause may silently not happen.
                    onPauseMethod.invoke(webView, null);
                } catch (Exception e) {
                }
            }
        }
    }

    public static void onResume(WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                WebViewCompatApi11.resumeWebView(webView);
                return;
            }
            initReflection();
            if (onResumeMethod != null) {
                try {
                    onResumeMethod.invoke(webView, null);
                } catch (Exception e) {
                }
            }
        }
    }

    private static void initReflection() {
        if (!reflectionInitialized) {
            // The flag is set before the lookup so a failed lookup is not retried; both Method
            // fields then stay null, and pause and resume become no-ops.
            reflectionInitialized = true;
            try {
                onPauseMethod = WebView.class.getMethod("onPause", null);
                onResumeMethod = WebView.class.getMethod("onResume", null);
            } catch (Exception e) {
            }
        }
    }

    public static void setZoomControls(WebSettings ws, boolean shouldShow) {
        // Below API 11 the zoom controls setting is left unchanged.
        if (Build.VERSION.SDK_INT >= 11) {
            WebViewCompatApi11.setZoomControls(ws, shouldShow);
        }
    }

    public static Context getContext(Context context, AlertDialog.Builder builder) {
        // Prefers the builder's own context when the platform offers it, otherwise returns the
        // context passed in.
        return Build.VERSION.SDK_INT >= 11 ? WebViewCompatApi11.getContext(builder) : context;
    }
}
