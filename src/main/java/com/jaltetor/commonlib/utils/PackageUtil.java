package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtil {

    private static PackageInfo packageInfo() {
        Context context = CommonUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static int getTargetSdkVersion() {
        Context context = CommonUtil.getContext();
        return context == null ? 0 : context.getApplicationInfo().targetSdkVersion;
    }
}
