/*
 * Static helpers for a WebView's life cycle. configureWebSettings prepares a view for loading
 * pages, destroyWebView tears one down, and getUserAgent builds a user agent string once and
 * caches it in a static field. Setup and teardown both lead to private reflection helpers that
 * walk WebView internals from getWebViewProvider through mAwContents. Setup switches off the
 * accessibility manager behind the view, and teardown clears an instance reference held by the
 * mPwdHandler object. Reflection failures are printed only when LibraryFlags.debugEnabled is set,
 * while destroyWebView prints any Throwable it catches.
 */
package com.zenretec.library.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.zenretec.library.LibraryFlags;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewUtils {

    /**
     * Cached result of getUserAgent. Null or empty means it is rebuilt on the next call.
     */
    private static String userAgent;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void releaseWebViewLeaks(@NonNull WebView webView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        Object mAwContents = null;
        try {
            Method getProviderMethod = WebView.class.getMethod("getWebViewProvider");
            Object webViewProvider = getProviderMethod.invoke(webView);

            Field awContentsField = webViewProvider.getClass().getDeclaredField("mAwContents");
            awContentsField.setAccessible(true);
            mAwContents = awContentsField.get(webViewProvider);
        } catch (Throwable t) {
            if (LibraryFlags.debugEnabled) t.printStackTrace();
        }
        // Each stage returns early when its object could not be read, so a failure anywhere in the
        // lookup chain just stops the cleanup.
        if (mAwContents == null) return;

        Object mPwdHandler = null;
        try {
            Field pwdHandlerField = mAwContents.getClass().getDeclaredField("mPwdHandler");
            pwdHandlerField.setAccessible(true);
            mPwdHandler = pwdHandlerField.get(mAwContents);
        } catch (Throwable t) {
            if (LibraryFlags.debugEnabled) t.printStackTrace();
        }
        if (mPwdHandler == null) return;

        try {
            Field instanceField = mPwdHandler.getClass().getDeclaredField("mInstance");
            instanceField.setAccessible(true);
            // Tries the instance field mInstance first and falls back to sInstance if that fails.
            // Field.set ignores the object argument for a static field, so passing mPwdHandler
            // there is harmless.
            instanceField.set(mPwdHandler, null);
        } catch (Throwable t) {
            if (LibraryFlags.debugEnabled) t.printStackTrace();

            try {
                Field staticInstanceField = mPwdHandler.getClass().getDeclaredField("sInstance");
                staticInstanceField.setAccessible(true);
                staticInstanceField.set(mPwdHandler, null);

            } catch (Throwable t1) {
                if (LibraryFlags.debugEnabled) t1.printStackTrace();
            }
        }
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            // Content is blanked, JavaScript switched off and history cleared before about:blank
            // is loaded, so the old page stops running before teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            // The view is removed from its parent before destroy(), and the reflection cleanup
            // runs after destroy().
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            // Any Throwable from these steps is printed, and the steps after it are skipped.
            releaseWebViewLeaks(webView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void disableAccessibilityManager(@NonNull Object object) throws Exception {
        // Same steps as WebViewCompat's disableAccessibilityState, plus a null check. It reads
        // mAccessibilityManager, calls setAccessibilityState(false) or, if that method is missing,
        // sets mIsEnabled to false. Writes happen only on API 22 and below.
        if (object == null) return;
        Field managerField = object.getClass().getDeclaredField("mAccessibilityManager");
        boolean accessible1 = managerField.isAccessible();
        managerField.setAccessible(true);
        Object mAccessibilityManager = managerField.get(object);
        managerField.setAccessible(accessible1);
        try {
            Method setStateMethod = mAccessibilityManager.getClass().getDeclaredMethod("setAccessibilityState", boolean.class);
            boolean accessible2 = managerField.isAccessible();
            setStateMethod.setAccessible(true);
            if (Build.VERSION.SDK_INT <= 22) {
                setStateMethod.invoke(mAccessibilityManager, false);
            }
            setStateMethod.setAccessible(accessible2);
        } catch (Exception e) {
            Field isEnabledField = mAccessibilityManager.getClass().getDeclaredField("mIsEnabled");
            boolean accessible3 = isEnabledField.isAccessible();
            isEnabledField.setAccessible(true);
            if (Build.VERSION.SDK_INT <= 22) {
                isEnabledField.set(mAccessibilityManager, false);
            }
            isEnabledField.setAccessible(accessible3);
        }
    }

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            // Built on first use from the AppInfo2 context, package name, version name and version
            // code. Later calls return the cached string unless it came back empty.
            userAgent = UserAgentBuilder.build(AppInfo2.getContext(),
                                                AppInfo2.getPackageName(),
                                                AppInfo2.getVersionName(),
                                                AppInfo2.getVersionCode());
        }
        return userAgent;
    }

    private static void disableAccessibilityInjector(@NonNull WebView webView) {
        // API 17 reaches the accessibility injector through a non-public getter, and API 19 and up
        // reaches mContentViewCore inside mAwContents. Other levels skip the step.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method getProviderMethod = WebView.class.getMethod("getWebViewProvider");
                Object webViewProvider = getProviderMethod.invoke(webView);

                Method getInjectorMethod = webViewProvider.getClass().getDeclaredMethod("getAccessibilityInjector");
                boolean accessible = getInjectorMethod.isAccessible();
                getInjectorMethod.setAccessible(true);
                Object mAccessibilityInjector = getInjectorMethod.invoke(webViewProvider);
                getInjectorMethod.setAccessible(accessible);
                disableAccessibilityManager(mAccessibilityInjector);
            } catch (Exception ex) {
                if (LibraryFlags.debugEnabled) ex.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Method getProviderMethod = WebView.class.getMethod("getWebViewProvider");
                Object webViewProvider = getProviderMethod.invoke(webView);

                Field awContentsField = webViewProvider.getClass().getDeclaredField("mAwContents");
                awContentsField.setAccessible(true);
                Object mAwContents = awContentsField.get(webViewProvider);

                Field contentViewCoreField = mAwContents.getClass().getDeclaredField("mContentViewCore");
                contentViewCoreField.setAccessible(true);
                // A null mContentViewCore returns quietly through the null check in
                // disableAccessibilityManager.
                disableAccessibilityManager(contentViewCoreField.get(mAwContents));
            } catch (Exception ex) {
                if (LibraryFlags.debugEnabled) ex.printStackTrace();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebSettings(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // Overview mode together with a wide viewport loads pages zoomed out to fit their width,
        // and zoom support lets the user enlarge them.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        // setMixedContentMode exists from API 21, so older releases skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(true);

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        // Failures are printed only when LibraryFlags.debugEnabled is set, and setup continues
        // either way.
        disableAccessibilityInjector(webView);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // File access is allowed, while the next call stops scripts in file URLs from reading
        // other files or other origins on API 16+.
        webSettings.setAllowFileAccess(true);
        WebViewCompat.disableUniversalFileAccess(webSettings);

        //Offline caching
        webSettings.setAppCacheEnabled(true);
        // The application cache is stored in the cache directory of the AppInfo2 context.
        webSettings.setAppCachePath(AppInfo2.getContext().getCacheDir().getAbsolutePath());

        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
