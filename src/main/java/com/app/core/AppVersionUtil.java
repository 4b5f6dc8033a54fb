/*
 * Reads the host app's version name, version code and target SDK through the Context returned by
 * PluginManager.getApp(). Version name and code are kept in static fields and loaded lazily. Each
 * getter reloads while its value is still empty or not positive, so a failed load is tried again
 * on the next call.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.host.library.PluginManager;

public class AppVersionUtil {
    private static String versionName = "";
    private static int versionCode = 0;


    private static void loadPackageInfo() {
        Context app = PluginManager.getApp();
        if (app == null) {
            return;
        }
        PackageManager manager = app.getPackageManager();
        if (manager == null) {
            return;
        }
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            versionName = info.versionName;
            // From API 28 on, the long version code is cast to int, which keeps only its low 32
            // bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) info.getLongVersionCode();
            } else {
                versionCode = info.versionCode;
            }
        }

    }

    public static int getVersionCode() {
        if (versionCode <= 0) {
            loadPackageInfo();
        }
        return versionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            loadPackageInfo();
        }
        return versionName;
    }

    /**
     * Not cached: reads targetSdkVersion on every call and returns 0 when there is no app context
     * or the read throws.
     */
    public static long getTargetSdkVersion() {
        Context app = PluginManager.getApp();

        if (app == null) {
            return 0;
        }

        int versionCode = 0;

        try {
            ApplicationInfo info = app.getApplicationInfo();
            if (info != null) {
                versionCode = info.targetSdkVersion;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return versionCode;
    }
}
