package com.zenretec.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /** Sent once the installed-app cache has finished a full load with fixed version codes. */
    public static final String ACTION_PACKAGES_RELOADED = "com.zenretec.library.action.PACKAGES_RELOADED";

    private PackageUtils() {
    }

    public static boolean isEmpty(List<PackageInfo> packages) {
        return packages == null || packages.isEmpty();
    }

    /**
     * The full version code; on Android 9+ versionCode holds only its lower 32 bits.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(PackageInfo info) {
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    /**
     * Reads the version code again from the package manager; keeps the given one when the
     * package is gone.
     */
    public static int fixVersionCode(int versionCode, String packageName) {
        try {
            PackageInfo info = AppInfo2.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return getVersionCode(info);
        } catch (Throwable e) {
            return versionCode;
        }
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        try {
            return context.getPackageManager().getInstalledPackages(0);
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    public static void notifyReloaded() {
        Context context = AppInfo2.getContext();
        Intent intent = new Intent(ACTION_PACKAGES_RELOADED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
