/*
 * Process-wide singleton that looks up an installed package's cache, data and code sizes and
 * reports them through one shared OnBackListener. queryPackageSize chooses the path by SDK level.
 * From API 26 it reads StorageStatsManager once per storage volume; below that it calls
 * PackageManager's getPackageSizeInfo by reflection and receives the result in an observer
 * callback. The listener is a single field on the singleton, so set it with setOnBackListener
 * before querying; a later set replaces it for every caller, including callbacks still pending.
 */
package com.melrevik.libclean.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class AppSizeUtils {

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * once, under the JVM's class-initialisation locking.
     */
    private final static class SingletonHolder {
        private static final AppSizeUtils instance = new AppSizeUtils();
    }

    private AppSizeUtils() {
    }

    public static AppSizeUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取App存储信息，android O以下。
     * 获取安装包应用大小
     */
    public void queryPackageSizeLegacy(final Context context, final String pkgName) {
        try {

            PackageManager pm = context.getPackageManager();

            // The method is found by name and parameter types at run time; any failure in lookup
            // or invoke is printed and no callback follows.
            Method getPackageSizeInfo = PackageManager.class.getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, pkgName, new IPackageStatsObserver.Stub() {

                // The sizes arrive here rather than as a return value, on whatever thread the
                // system calls back on.
                public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) {
                    if (listener != null)

                        listener.backData(pkgName, pStats.cacheSize, pStats.dataSize, pStats.codeSize);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void queryPackageSizeOreo(final Context context, final String pkgName) {
        if (context == null) {
            return;
        }
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
        StorageStats storageStats = null;
        for (StorageVolume item : storageVolumes) {
            if (item == null) {
                continue;
            }
            // A null UUID marks the primary volume and maps to StorageManager.UUID_DEFAULT; a UUID
            // that fails to parse skips that volume.
            String uuidStr = item.getUuid();
            UUID uuid;
            try {
                uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
            } catch (IllegalArgumentException e) {
                continue;
            }
            // The uid is looked up again for each volume, and -1 comes back if the package is not
            // found.
            int uid = getUid(context, pkgName);
            try {
                storageStats = storageStatsManager.queryStatsForUid(uuid, uid);
            } catch (IOException e) {
                storageStats = null;
                e.printStackTrace();
            }
            // The listener is called once for each volume that returns stats, so two volumes can
            // give two callbacks for the same package.
            if (listener != null && storageStats != null)
                listener.backData(pkgName, storageStats.getCacheBytes(), storageStats.getDataBytes(), storageStats.getAppBytes());
        }
    }

    private OnBackListener listener;

    public AppSizeUtils setOnBackListener(OnBackListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnBackListener {
        void backData(String pkgName, long cache, long data, long code);
    }

    /**
     * Returns -1 when the lookup throws, for example for a package that is not installed.
     */
    public int getUid(Context context, String pkg) {
        int uid = -1;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkg,
                    PackageManager.GET_META_DATA);
            uid = applicationInfo.uid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    public void queryPackageSize(final Context context, final String pkgName) {
        // A null context or empty package name returns without any callback.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        // 26 is Android O, the first level that has StorageStatsManager.
        if (Build.VERSION.SDK_INT >= 26) {
            queryPackageSizeOreo(context, pkgName);
        } else {
            queryPackageSizeLegacy(context, pkgName);
        }
    }
}
