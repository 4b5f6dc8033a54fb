/*
 * Checks whether the home screen holds a shortcut with a given title whose stored intent mentions
 * a package, by querying the launcher's "favorites" content provider. The provider authority comes
 * from getFavoritesUri. It first looks for a provider protected by the generic launcher
 * READ_SETTINGS permission, then for one protected by the current home app's own READ_SETTINGS
 * permission, and at last picks a stock launcher authority by SDK level. isShortcutExist computes
 * this URI once, keeps it in a static field, and swaps it for a brand-specific URI when the first
 * query returns no cursor and that brand's query does.
 */
package com.zenretec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.app.core.AppLog;
import com.zenretec.os.ActivityTracker;

import java.util.List;

public class ShortcutUtils {
    /**
     * Resolved once per process and shared by all callers without locking; it changes only when
     * the vivo fallback query succeeds.
     */
    private static String favoritesUri;

    /**
     * Example: a home package "x.home" makes the second lookup search for the permission
     * "x.home.permission.READ_SETTINGS"; an empty home package turns it into
     * ".permission.READ_SETTINGS".
     */
    public static String getFavoritesUri(Context context) {
        String launcherAuthority = getLauncherAuthority(context);
        if (launcherAuthority == null || launcherAuthority.trim().equals("")) {
            launcherAuthority = findAuthorityWithPermission(context, getHomePackageName(context) + ".permission.READ_SETTINGS");
        }
        if (TextUtils.isEmpty(launcherAuthority)) {
            // SDK below 8 uses launcher, 8 to 18 launcher2, and 19 or later launcher3; the
            // "?notify=true" query is appended in every case.
            if (Build.VERSION.SDK_INT < 8) {
                launcherAuthority = "com.android.launcher.settings";
            } else if (Build.VERSION.SDK_INT < 19) {
                launcherAuthority = "com.android.launcher2.settings";
            } else {
                launcherAuthority = "com.android.launcher3.settings";
            }
        }
        return "content://" + launcherAuthority + "/favorites?notify=true";
    }

    public static String getLauncherAuthority(Context context) {
        return findAuthorityWithPermission(context, "com.android.launcher.permission.READ_SETTINGS");
    }

    /**
     * Gives "" when resolution fails or lands on the "android" package, so the caller does not
     * treat the framework itself as a home app.
     */
    public static String getHomePackageName(Context context) {
        ResolveInfo resolveInfo = null;
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        try {
            resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return "";
        }
        return resolveInfo.activityInfo.packageName.equals("android") ? "" : resolveInfo.activityInfo.packageName;
    }

    /**
     * Returns the first matching authority in the order getInstalledPackages lists the packages,
     * and "" (never null) when nothing matches or the lookup throws.
     */
    public static String findAuthorityWithPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        if (context == null) {
            context = ActivityTracker.getContext();
        }
        try {
            // Without GET_PROVIDERS packageInfo.providers stays null and nothing matches.
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (installedPackages == null) {
                return "";
            }
            for (PackageInfo packageInfo : installedPackages) {
                if (packageInfo.providers != null) {
                    for (ProviderInfo providerInfo : packageInfo.providers) {
                        // Both conditions must hold: the permission matches the read or write
                        // permission, and the authority contains ".launcher.settings". Example:
                        // "com.android.launcher3.settings" fails the second test, so such a
                        // provider is never returned here and getFavoritesUri falls to its SDK
                        // default.
                        if ((permission.equals(providerInfo.readPermission) || permission.equals(providerInfo.writePermission)) && !TextUtils.isEmpty(providerInfo.authority) && providerInfo.authority.contains(".launcher.settings")) {
                            return providerInfo.authority;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * False for a null context or an empty title; a match needs a row with exactly that title
     * whose intent string contains packageName.
     */
    public static boolean isShortcutExist(Context context, String title, String packageName) {
        boolean exists = false;
        if (context != null && !TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(favoritesUri)) {
                favoritesUri = getFavoritesUri(context);
            }
            ContentResolver contentResolver = context.getContentResolver();
            if (!TextUtils.isEmpty(favoritesUri)) {
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(Uri.parse(favoritesUri), new String[]{"title", "intent"}, "title=?", new String[]{title}, null);
                    // A null cursor means the provider could not be queried; the brand fallback is
                    // tried only on vivo devices.
                    if (cursor == null) {
                        // vivo launchers keep their favorites under their own authority
                        String fallbackUri = null;
                        if ("vivo".equalsIgnoreCase(Build.BRAND)) {
                            fallbackUri = "content://com.bbk.launcher2.settings/favorites";
                            cursor = contentResolver.query(Uri.parse(fallbackUri), new String[]{"title", "intent"}, "title=?", new String[]{title}, null);
                        }
                        if (cursor != null) {
                            // Only reached after the fallback query returned a cursor, so the
                            // cached URI now points at the fallback for later calls.
                            favoritesUri = TextUtils.isEmpty(fallbackUri) ? favoritesUri : fallbackUri;
                        }
                    }
                    if (cursor != null && cursor.getCount() > 0) {
                        String intentString = null;
                        while (cursor.moveToNext()) {
                            try {
                                // Index 1 is "intent" because of the projection order given to the
                                // query.
                                intentString = cursor.getString(1);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (intentString != null && intentString.contains(packageName)) {
                                exists = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the query or the scan, such as a SecurityException when
                    // the launcher's provider needs a permission the app lacks, is logged and
                    // leaves the result false.
                    AppLog.errorTag("isShortCutExist", e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return exists;
    }
}
