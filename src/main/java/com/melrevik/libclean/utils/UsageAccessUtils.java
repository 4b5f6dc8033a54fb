/*
 * Decides whether the app holds usage-stats access. Two things must hold: the usage-access
 * settings screen must resolve, and the GET_USAGE_STATS app op must report MODE_ALLOWED for this
 * app's uid and package.
 */
package com.melrevik.libclean.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.zenretec.library.util.AppInfo2;

public class UsageAccessUtils {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasUsageAccess() {
        // Without a resolvable settings screen, access is reported as missing.
        if (!isUsageSettingResolvable()) {
            return false;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager)
                    AppInfo2.getContext().getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), AppInfo2.getContext().getPackageName());
            // Any other mode, including MODE_DEFAULT, counts as not granted, and an error such as
            // a missing service also gives false.
            if (mode != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    public static boolean isUsageSettingResolvable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // 判断系统是否存在【有权查看使用情况】设置页

        ActivityInfo usageActivityInfo = null;
        try {
            Intent usageIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            usageActivityInfo = usageIntent.resolveActivityInfo(AppInfo2.getContext().getPackageManager(),
                    PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Throwable e) {
        }

        // An ActivityInfo exists only if some activity handles ACTION_USAGE_ACCESS_SETTINGS as a
        // default match; errors during the lookup count as no match.
        if (usageActivityInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean shouldRequestUsageAccess() {
        // Since hasUsageAccess already requires the screen, this equals !hasUsageAccess() whenever
        // the screen resolves, and false otherwise.
        return isUsageSettingResolvable() && !hasUsageAccess();
    }
}
