package com.zenretec.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.zenretec.library.datacenter.model.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * File digests, sizes and apk helpers for the download manager.
 */
public class FileUtils {

    private FileUtils() {
    }

    public static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static String base64Encode(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Lower-case MD5 hex of a file's content; empty when it cannot be read.
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static String getFileMd5ByPath(String path) {
        return TextUtils.isEmpty(path) ? "" : getFileMd5(new File(path));
    }

    /**
     * Characters a url may not carry as they are: controls, space, non-ASCII and "<>\^`{|}.
     */
    public static boolean isUnsafeChar(char c) {
        return c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0;
    }

    public static boolean isUnsafeUrlChar(char c) {
        return isUnsafeChar(c);
    }

    /**
     * e.g. 1536 gives "1.50KB"
     */
    public static String formatSize(long size) {
        return formatSizeWithPattern(size, "%.2f");
    }

    public static String formatSizeWithPattern(long size, String pattern) {
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, pattern, value) + units[unit];
    }

    /**
     * Bytes per second, e.g. 2048 gives "2.00KB/s".
     */
    public static String formatSpeed(long bytesPerSecond) {
        return formatSize(bytesPerSecond) + "/s";
    }

    /**
     * Package name, label and version of an apk file; null when it is no readable package.
     */
    public static AppInfo getAppInfo(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            return null;
        }
        ApplicationInfo applicationInfo = info.applicationInfo;
        String label = info.packageName;
        if (applicationInfo != null) {
            applicationInfo.sourceDir = apkPath;
            applicationInfo.publicSourceDir = apkPath;
            label = String.valueOf(applicationInfo.loadLabel(manager));
        }
        return new AppInfo(info.packageName, label, info.versionName, PackageUtils.getVersionCode(info));
    }

    /**
     * Starts an installed app's launcher activity; false when it has none.
     */
    public static boolean openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
