/*
 * Keeps a static in-memory set of packages exempt from the camouflage lock. The set is built from
 * a comma-separated cloud list and locally enabled packages, minus locally disabled packages.
 * reload rebuilds that same set in place; without force it does so only while the camouflage
 * switch is on and usage access and overlay permission are granted. A fixed package list is also
 * exposed as one comma-joined string.
 */
package com.zenretec.ui.lock;

import android.text.TextUtils;

import com.zenretec.library.util.EmptyUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.PermissionHelper;
import com.zenretec.util.UsageStatsUtils;
import com.zenretec.util.CleanConfig;

import java.util.HashSet;
import java.util.Set;

public final class LockExemptApps {

    /**
     * Fixed package names joined into PACKAGE_LIST; within this class nothing else reads the
     * array.
     */
    private static final String[] SOCIAL_APPS = {
            "com.tencent.mm",
            "com.eg.android.AlipayGphone",
            "com.tencent.mobileqq",
            "com.immomo.momo",
            "com.p1.mobile.putong",
            "me.yidui",
            "com.immomo.young",
            "cn.soulapp.android", "cn.soulapp.quick.main",
            "com.yitantech.gaigai"
    };
    public static final String PACKAGE_LIST = initList();
    /**
     * Declared before the static block so that the block's reload fills this set rather than
     * having it replaced by this initializer afterwards.
     */
    private static Set<String> exemptPackages = new HashSet<>();

    static {
        // Not forced, so the set stays empty at class load unless the exemption is already active.
        reload();
    }

    /**
     * Appends a comma after each name and then drops the last character: {"a","b"} builds "a,b,"
     * and returns "a,b". The array must hold at least one entry for this trim.
     */
    private static String initList() {
        StringBuilder sb = new StringBuilder();
        for (String pkg : SOCIAL_APPS) {
            sb.append(pkg).append(",");
        }
        String originString = sb.toString();
        return originString.substring(0, originString.length() - 1);
    }


    /**
     * True only when the switch is on and the last reload left at least one package; unlike
     * isExemptionActive, permissions are not checked.
     */
    public static boolean isEnabled() {
        if (!CleanConfig.isSwitchApplicationCamouflage()) {
            return false;
        }

        return !EmptyUtils.isCollectionEmpty(exemptPackages);

    }

    /**
     * Returns the live set; reload clears and refills this same instance, so callers holding it
     * see later changes.
     */
    public static Set<String> getExemptPackages() {
        if (exemptPackages == null) {
            exemptPackages = new HashSet<>();
        }
        return exemptPackages;
    }

    /**
     * Whether the camouflage switch is on and the required permissions are granted.
     */
    public static boolean isExemptionActive() {
        if (!CleanConfig.isSwitchApplicationCamouflage()) {
            return false;
        }
        if (UsageStatsUtils.needsUsageAccessPermission()) {
            return false;
        }
        if (!PermissionHelper.canDrawOverlays(ActivityTracker.getContext())) {
            return false;
        }
        return true;
    }

    /**
     * Splits the stored cloud list on commas and drops empty tokens, so "a,,b" gives {a, b}; a
     * null or empty config gives an empty set.
     */
    private static Set<String> getCloudEnabledPackages() {
        Set<String> result = new HashSet<>();
        String packageStr = CleanConfig.getListAppLockCloudEnable();
        if (!TextUtils.isEmpty(packageStr)) {
            String[] packages = packageStr.split(",");
            if (!EmptyUtils.isArrayEmpty(packages)) {
                for (String pkg : packages) {
                    if (!TextUtils.isEmpty(pkg)) {
                        result.add(pkg);
                    }
                }
            }

        }
        return result;
    }

    private static Set<String> getLocalEnabledPackages() {
        Set<String> result = CleanConfig.getAppLockLocalEnable();
        // A null from config is replaced by an empty set, so reload can iterate without a null
        // check.
        if (result == null) {
            result = new HashSet<>(0);
        }
        return result;
    }

    private static Set<String> getLocalDisabledPackages() {
        Set<String> result = CleanConfig.getAppLockLocalDisable();
        if (result == null) {
            result = new HashSet<>(0);
        }
        return result;
    }

    public static void reload() {
        reload(false);
    }

    public static void reload(boolean force) {
        // Without force, an inactive exemption returns here and leaves the previous contents
        // untouched.
        if (!force && !isExemptionActive()) {
            return;
        }
        if (exemptPackages == null) {
            exemptPackages = new HashSet<>();
        }
        // Cleared in place rather than replaced, so references handed out by getExemptPackages
        // stay current.
        exemptPackages.clear();
        Set<String> enableAppsFromServer = getCloudEnabledPackages();
        Set<String> enableAppsFromLocal = getLocalEnabledPackages();
        Set<String> disableAppsFromLocal = getLocalDisabledPackages();
        if (!EmptyUtils.isCollectionEmpty(enableAppsFromServer)) {
            exemptPackages.addAll(enableAppsFromServer);
        }
        if (!EmptyUtils.isCollectionEmpty(enableAppsFromLocal)) {
            exemptPackages.addAll(enableAppsFromLocal);
        }

        // Removals run after both additions, so a locally disabled package always wins. For
        // example, cloud {a,b}, local enabled {c} and local disabled {b} give {a,c}.
        for (String app : disableAppsFromLocal) {
            if (app == null) {
                continue;
            }
            exemptPackages.remove(app);
        }


    }

}
