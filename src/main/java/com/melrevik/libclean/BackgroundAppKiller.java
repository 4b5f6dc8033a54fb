/*
 * Kills the background processes of user-installed apps that are ticked in a cleaning list.
 * killBackgroundApps walks the running processes and looks up each process name as a package. It
 * kills a process through ActivityManager only when four things hold: its uid belongs to a
 * selected InstalledAppAndRAM entry, it is a user app or an updated system app, it is not the
 * calling app, and it is not in the filter list. Each killBackgroundApps call overwrites the
 * shared static filter list from a resource before any check. killApp sends a single entry down
 * the same path.
 */
package com.melrevik.libclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAppKiller {
    /**
     * Package names that are never killed. killBackgroundApps reassigns this from
     * R.array.filter_packnames on every call, before isInFilterList reads it.
     */
    private static String[] filterPackageNames = new String[]{"com.android.lockscreen2345", "com.service.usbhelper.service.HelperService"};

    /**
     * Returns true when any InstalledAppAndRAM in selects has a select flag of exactly 1 and the
     * same uid. Other JunkChild types and unselected entries are ignored, and an empty list gives
     * false. Packages that share a uid match together.
     */
    private static boolean isUidSelected(List<JunkChild> selects, int uid) {
        for (JunkChild item : selects) {
            if (item instanceof InstalledAppAndRAM) {

                final InstalledAppAndRAM appItem = (InstalledAppAndRAM) item;
                if (appItem.getSelect() == 1) {
                    if (uid == appItem.app.uid) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null argument gives false. Otherwise the result is true for an app without FLAG_SYSTEM, or
     * for a system app that carries FLAG_UPDATED_SYSTEM_APP. For example, flags holding only
     * FLAG_SYSTEM give false, and FLAG_SYSTEM plus FLAG_UPDATED_SYSTEM_APP give true.
     */
    public static boolean isUserApp(ApplicationInfo packageInfo) {
        if (packageInfo != null && ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
            return true;
        }
        return false;
    }

    /**
     * Finds the package of the default input method by matching the secure setting's IME id
     * against the ids of the enabled input methods. It returns an empty string when a lookup
     * throws or when no enabled method matches.
     */
    private static String getDefaultInputMethodPackage(Context context) {
        String result = "";
        List<InputMethodInfo> inputMethodProperties;
        String defaultIme;
        try {
            InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            inputMethodProperties = imm.getEnabledInputMethodList();
            defaultIme = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // A null enabled list counts as empty, so the loop is skipped and "" is returned.
        final int N = (inputMethodProperties == null ? 0 : inputMethodProperties.size());
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = inputMethodProperties.get(i);
            if (imi.getId().equals(defaultIme)) {
                result = imi.getPackageName();
                break;
            }
        }
        return result;
    }

    /**
     * A null or empty name is never filtered. Any other name must equal a current entry exactly,
     * with matching case.
     */
    private static boolean isInFilterList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (String s : filterPackageNames) {
            if (s.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void killBackgroundApps(Context context, List<JunkChild> selects) {
        // With no context or no selection there is nothing to match, so nothing is killed.
        if (context == null || selects == null || selects.size() == 0) {
            return;
        }
        // The resource array replaces the static list for every later caller, not only this one.
        filterPackageNames = context.getResources().getStringArray(R.array.filter_packnames);
        final PackageManager packageManager = context.getPackageManager();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }

        // When getRunningAppProcesses returns null, the loop is skipped and nothing is killed.
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        String myPkgName = context.getPackageName();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo si : list) {
                if (si == null || si.processName == null || si.processName.length() <= 0) {
                    continue;
                }

                try {
                    final String processName = si.processName;
                    // The process name is used as a package name. A name that is not a package,
                    // such as one with a ":" process suffix, makes getPackageInfo throw
                    // NameNotFoundException, and the catch below skips that process.
                    PackageInfo packageInfo = packageManager.getPackageInfo(processName, 0);
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    if (appInfo != null && isUidSelected(selects, appInfo.uid) && isUserApp(appInfo)) {
                        // The calling app's own package and filtered names are never killed, even
                        // when selected.
                        if (!processName.equals(myPkgName) && !isInFilterList(processName)) {
                            activityManager.killBackgroundProcesses(processName);
                        }
                    }
                } catch (Exception e) {
                    // A failed lookup or kill affects only this process; the loop goes on with the
                    // next one.
                    continue;
                }

            }
        }
    }

    /**
     * The entry is killed only if its select flag is 1, because isUidSelected checks that flag.
     */
    public static void killApp(Context context, InstalledAppAndRAM item) {
        List<JunkChild> list = new ArrayList<>();
        list.add(item);
        killBackgroundApps(context, list);
    }
}
