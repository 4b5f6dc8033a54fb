/*
 * Tracks the time at which each package's APK file was recorded and turns this into local
 * broadcasts shaped like the system package-added and package-removed events. recordApk reads the
 * package name from an APK file and stamps the current time. broadcastAddedPackages later runs on
 * a background thread. It drops entries 10 minutes or older and sends ACTION_PACKAGE_ADDED for
 * each remaining package that is now installed. broadcastRemovedPackages sends
 * ACTION_PACKAGE_REMOVED for each updated-app key from AppDataCenter that is no longer installed.
 * Both go through LocalBroadcastManager, so only receivers added via registerLocalReceiver hear
 * them.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.util.AppInfo2;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

//包操作的一些辅助类
public class PackageBroadcastHelper {

    /**
     * Scheme for the Uri.fromParts data URIs, giving the same package:name form that system
     * package intents carry.
     */
    public static final String PACKAGE_SCHEME = "package";

    //文件安装历史记录,[packagename,time]
    private static Map<String, Long> lastSeenTimes = new ConcurrentHashMap<String, Long>();

    /**
     * 删除package install记录
     */
    public static void forget(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Removing a name that was never recorded is a no-op.
        lastSeenTimes.remove(packageName);
    }

    /**
     * 记录apk文件对应的包名及当前时间
     */
    public static void recordApk(String apkFilePath) {
        if (TextUtils.isEmpty(apkFilePath)) {
            return;
        }
        final String packageName = getApkPackageName(apkFilePath);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Recording the same package again overwrites its time and restarts its 10-minute window.
        lastSeenTimes.put(packageName, System.currentTimeMillis());
    }

    public static void broadcastAddedPackages() {
        // Skips scheduling background work when nothing has been recorded.
        if (lastSeenTimes.size() <= 0) {
            return;
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final long currentTime = System.currentTimeMillis();
                // ConcurrentHashMap iterators are weakly consistent and support remove, so
                // recordApk or forget running at the same time cannot throw
                // ConcurrentModificationException here.
                Iterator<Map.Entry<String, Long>> it = lastSeenTimes.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Long> entry = it.next();
                    final long time = BaseUiCallback.toLongOrZero(entry.getValue());
                    // 10分钟timeout
                    if (currentTime - time >= 10 * 60 * 1000) {
                        // Example: an entry recorded at T and checked at T + 600,000 ms meets the
                        // limit and is dropped; at T + 599,999 ms it stays.
                        it.remove();
                    } else {
                        final String packageName = entry.getKey();
                        // Entries inside the window are not removed after broadcasting, so each
                        // further call within 10 minutes announces the same package again.
                        if (isInstalled(packageName)) {
                            final Intent intent = new Intent(
                                    Intent.ACTION_PACKAGE_ADDED,
                                    Uri.fromParts(PACKAGE_SCHEME, packageName, null));
                            LocalBroadcastManager.getInstance(AppInfo2.getContext()).sendBroadcast(
                                    intent);
                        }
                    }
                }
            }
        });
    }

    private static String getApkPackageName(String apkFilePath) {
        if (TextUtils.isEmpty(apkFilePath)) {
            return null;
        }
        PackageInfo packageInfo = null;
        // Any exception from reading the archive leaves packageInfo null, so an unreadable or
        // non-APK file yields a null name.
        try {
            PackageManager packageManager = AppInfo2.getContext().getPackageManager();
            packageInfo = packageManager.getPackageArchiveInfo(apkFilePath, 256);
        } catch (Throwable ignored) {
        }
        return packageInfo != null ? packageInfo.packageName : null;
    }

    public static void broadcastRemovedPackages() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the added path, this has no time window and removes nothing; every
                // qualifying key is announced on each call.
                Set<String> packageNames = ((Map) AppDataCenter.getInstance().getUpdatedApps()).keySet();
                if (packageNames.size() <= 0) {
                    return;
                }
                for (String packageName : packageNames) {
                    if (!TextUtils.isEmpty(packageName)) {
                        if (!isInstalled(packageName)) {
                            final Intent intent = new Intent(
                                    Intent.ACTION_PACKAGE_REMOVED,
                                    Uri.fromParts(PACKAGE_SCHEME, packageName, null));
                            LocalBroadcastManager.getInstance(AppInfo2.getContext()).sendBroadcast(intent);
                        }
                    }
                }
            }
        });
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        // Any failure, including the NameNotFoundException thrown for an absent package, is
        // treated as not installed.
        try {
            PackageManager packageManager = AppInfo2.getContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (Throwable ignored) {
        }
        return packageInfo != null;
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A null receiver or filter is ignored silently rather than registered.
        if (receiver == null || filter == null) {
            return;
        }
        LocalBroadcastManager.getInstance(AppInfo2.getContext()).registerReceiver(receiver, filter);
    }

}
