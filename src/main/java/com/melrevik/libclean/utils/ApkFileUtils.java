package com.melrevik.libclean.utils;

import android.text.TextUtils;

import java.util.Locale;

public class ApkFileUtils {

    /**
     * True for a name ending in ".apk", in any case.
     */
    public static boolean isApkFile(String fileName) {
        return !TextUtils.isEmpty(fileName) && fileName.toLowerCase(Locale.US).endsWith(".apk");
    }

    public static boolean isApkFileName(String fileName) {
        return isApkFile(fileName);
    }
}
