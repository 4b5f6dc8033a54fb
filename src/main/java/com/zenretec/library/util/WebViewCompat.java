/*
 * Static helpers that adjust a WebView, its WebSettings or the CookieManager, most of them acting
 * only on the API levels they test for. Several call public platform methods directly. The
 * accessibility ones reach framework-internal members through reflection.
 * disableAccessibilityInjectorState finds the object that holds an accessibility manager for the
 * running API level and hands it to disableAccessibilityState, which switches that manager's state
 * off. The class holds no fields, so no call depends on another having run first.
 */
package com.zenretec.library.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p/>
 * Compat WebView
 */
public class WebViewCompat {

    /**
     * <p/>
     * WebView plugin
     * <p/>
     * If android 2.2+ and android 4.3- need to enable the plugin
     */
    public static void enablePlugins(WebSettings settings) {
        if (settings == null) {
            return;
        }
        // Outside API 8 to 18 the call is skipped.
        if (Build.VERSION.SDK_INT >= 8 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
    }

    /**
     * On Android 4.2, turns the system accessibility state off through reflection when it is enabled.
     */
    public static void resetAccessibilityState(Context context) {
        // Runs on API 17 only, and only when a context is given. A null manager or a missing
        // setState method throws inside the try. The error is printed and the state is left
        // unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && context != null) {
            try {
                AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                // If not enable, jump back
                if (!manager.isEnabled()) {
                    return;
                }
                // AccessibilityManager -> setState(int);
                Method accessibilityMethod = manager.getClass().getDeclaredMethod("setState", int.class);
                accessibilityMethod.setAccessible(true);
                accessibilityMethod.invoke(manager, new Object[]{0});
            } catch (Exception t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Disables the accessibility state of the accessibility manager held by the given object, through reflection.
     *
     * @param object object holding an "mAccessibilityManager" field
     */
    private static void disableAccessibilityState(@NonNull Object object) throws Exception {
        // getDeclaredField looks only at the object's runtime class, not its superclasses. A field
        // declared on a parent class is not found, and the NoSuchFieldException propagates to the
        // caller.
        Field managerField = object.getClass().getDeclaredField("mAccessibilityManager");
        boolean accessible1 = managerField.isAccessible();
        managerField.setAccessible(true);
        Object mAccessibilityManager = managerField.get(object);
        // Each accessibility flag is restored after its reflective access, so the Field and Method
        // objects are left as they were found.
        managerField.setAccessible(accessible1);
        try {
            // If setAccessibilityState is missing, the catch falls back to writing the mIsEnabled
            // field directly. A failure there is thrown to the caller.
            Method setStateMethod = mAccessibilityManager.getClass().getDeclaredMethod("setAccessibilityState", boolean.class);
            boolean accessible2 = managerField.isAccessible();
            setStateMethod.setAccessible(true);
            // Above API 22 the method or field is still looked up, but nothing is written.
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

    /**
     * evaluate javascript compatible solution
     */
    public static void evaluateScript(WebView webView, String js) {
        // From API 24, evaluateJavascript runs the script with no result callback. Earlier
        // releases pass the string to loadUrl, so the caller must supply a form loadUrl can run
        // there, and no result comes back on either path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }

    /**
     * Allows mixed content in compatibility mode on Android 5.0+.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void enableMixedContent(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && settings != null) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Accepts cookies, and on Android 5.0+ also third-party cookies for the given WebView.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void enableCookies(@NonNull WebView webView) {
        // setAcceptCookie acts on the process-wide CookieManager singleton, so it affects every
        // WebView. The third-party flag applies to the given view only.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cookie set to allow third-party
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Disables the accessibility state used by the WebView's accessibility injector (Android 4.2)
     * or content view core (Android 4.4+), through reflection.
     */
    public static void disableAccessibilityInjectorState(@NonNull WebView webView) {
        int apiVersion = Build.VERSION.SDK_INT;
        try {
            // Two internal paths: on API 17 the provider's accessibility injector, and on API 19
            // and up the mContentViewCore inside the provider's mAwContents. API 18 and anything
            // below 17 do nothing.
            if (apiVersion == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method getProviderMethod = WebView.class.getMethod("getWebViewProvider");
                Object webViewProvider = getProviderMethod.invoke(webView);

                Method getInjectorMethod = webViewProvider.getClass().getDeclaredMethod("getAccessibilityInjector");
                boolean accessible = getInjectorMethod.isAccessible();
                getInjectorMethod.setAccessible(true);
                Object mAccessibilityInjector = getInjectorMethod.invoke(webViewProvider);
                getInjectorMethod.setAccessible(accessible);

                disableAccessibilityState(mAccessibilityInjector);
            } else if (apiVersion >= Build.VERSION_CODES.KITKAT) {
                Method getProviderMethod = WebView.class.getMethod("getWebViewProvider");
                Object webViewProvider = getProviderMethod.invoke(webView);

                Field awContentsField = webViewProvider.getClass().getDeclaredField("mAwContents");
                awContentsField.setAccessible(true);
                Object mAwContents = awContentsField.get(webViewProvider);

                Field contentViewCoreField = mAwContents.getClass().getDeclaredField("mContentViewCore");
                contentViewCoreField.setAccessible(true);

                // Any failure along either chain, including a member missing from the running
                // WebView, is swallowed with no log.
                disableAccessibilityState(contentViewCoreField.get(mAwContents));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Disallows JavaScript in file URLs from accessing other files or any origin, on Android 4.1+.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void disableUniversalFileAccess(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && settings != null) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
    }

    /**
     * Enables smooth transition on Android versions above 3.0 up to 4.2.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void enableSmoothTransition(WebSettings settings) {
        // The lower bound is strict, so API 11 is excluded and only API 12 to 17 get the setting.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && settings != null) {
            settings.setEnableSmoothTransition(true);
        }
    }

}
