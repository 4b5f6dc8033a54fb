/*
 * Guards package-stop requests: empty names and null or empty lists return early. killPackages
 * routes each list entry back through killPackage, so empty names inside a list are skipped one by
 * one before forceStop.
 */
package com.zenretec.ui.shortcut;

import android.text.TextUtils;

import java.util.List;

public class ProcessKiller {

    public static void killPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        forceStop(packageName);
    }

    public static void killPackages(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        killEach(list);
    }

    private static void forceStop(String packageName) {
        String cmd = "am force-stop " + packageName + " \n";
    }

    private static void killEach(List<String> list) {
        for (String pkg : list) {
            killPackage(pkg);
        }
    }


}
