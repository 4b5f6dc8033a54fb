package com.zenretec.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.FileUtils;
import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;

import java.lang.reflect.Field;

/**
 * Small helpers about the device, other apps and clicks.
 */
public class AppUtil {

    private static final long FAST_CLICK_INTERVAL_MS = 500;

    private static long lastClickTime;

    /**
     * True when this click follows the previous one within the interval; the click is recorded
     * either way.
     */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < intervalMs;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastClick() {
        return isFastClick(FAST_CLICK_INTERVAL_MS);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(FAST_CLICK_INTERVAL_MS);
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /**
     * TYPE_TOAST windows need no permission only below Android 7.1.
     */
    public static boolean canUseToastWindow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    public static String getChannel() {
        return AppInfo2.getChannel();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The MIUI version name, such as "V6"; empty on other systems.
     */
    public static String getSystemVersionName() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static int getDefaultSmallIcon() {
        return R.drawable.resident_notification_icon;
    }

    /**
     * Drops a leading "v" or "V", since callers put their own "V" in front.
     */
    public static String formatVersionName(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        String name = versionName.trim();
        if (name.startsWith("v") || name.startsWith("V")) {
            name = name.substring(1);
        }
        return name;
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at least as large as
     * the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Without a network, and when isTip is set, a toast says so.
     */
    public static boolean isNetworkAvailable(Context context, boolean isTip) {
        boolean available = NetworkUtils2.isNetworkAvailable(context);
        if (!available && isTip) {
            ToastUtil.show(R.string.no_network);
        }
        return available;
    }

    /**
     * An update check needs a network.
     */
    public static boolean canCheckUpdate(Context context) {
        return context != null && NetworkUtils2.isNetworkAvailable(context);
    }

    /**
     * The configured speed-test file is used only when it is an http or https address.
     */
    public static String getSpeedCheckUrl(String file) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }
        String url = file.trim();
        return url.startsWith("http://") || url.startsWith("https://") ? url : "";
    }

    public static boolean openApp(Context context, String packageName) {
        return FileUtils.openApp(context, packageName);
    }

    /**
     * Opens the app's launch screen; a toast says so when the app is not installed.
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean opened = FileUtils.openApp(context, packageName);
        if (!opened) {
            ToastUtil.show("该应用不存在");
        }
        return opened;
    }

    public static boolean openDeepLink(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTracker.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets a field, private ones too, declared by the object's class or one of its superclasses.
     */
    public static boolean setFieldValue(Object target, String fieldName, Object value) {
        if (target == null || TextUtils.isEmpty(fieldName)) {
            return false;
        }
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
