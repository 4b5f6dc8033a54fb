package com.zenretec.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * The auto-start permission. No system call reports it, so it counts as granted once the user
 * has confirmed it on AutoStartAuthorizeActivity. The settings page is the vendor's own, with the
 * app's details page as the fallback.
 */
public class AutoStartGuide {

    private static final String KEY_AUTO_START_GRANTED = "key_auto_start_granted";

    private static final String[][] AUTO_START_COMPONENTS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"},
    };

    public static boolean isAutoStartGranted() {
        return PreferenceUtil.get(KEY_AUTO_START_GRANTED, false);
    }

    public static void setAutoStartGranted(boolean granted) {
        PreferenceUtil.put(KEY_AUTO_START_GRANTED, granted);
    }

    public static void openAutoStartSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        for (String[] component : AUTO_START_COMPONENTS) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(component[0], component[1]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivity(intent);
                    return;
                } catch (Exception ignored) {
                    // try the next one
                }
            }
        }
        AppUtils.openAppSettings(activity);
    }
}
