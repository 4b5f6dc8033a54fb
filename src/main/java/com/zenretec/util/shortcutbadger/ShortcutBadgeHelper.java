package com.zenretec.util.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * Sets the number on the app's launcher icon, on the launchers that offer it: Huawei and Honor
 * through their launcher provider, vivo through its broadcast. A count of 0 clears it. Failures
 * are ignored.
 */
public class ShortcutBadgeHelper {

    public static void applyCount(Context context, int count) {
        applyBadgeCount(context, count);
    }

    public static void removeBadgeCount(Context context) {
        applyBadgeCount(context, 0);
    }

    public static void applyBadgeCount(Context context, int count) {
        if (context == null) {
            return;
        }
        ComponentName launcher = getLauncherComponent(context);
        if (launcher == null) {
            return;
        }
        try {
            if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                intent.putExtra("packageName", launcher.getPackageName());
                intent.putExtra("className", launcher.getClassName());
                intent.putExtra("notificationNum", count);
                context.sendBroadcast(intent);
            } else {
                Bundle extra = new Bundle();
                extra.putString("package", launcher.getPackageName());
                extra.putString("class", launcher.getClassName());
                extra.putInt("badgenumber", count);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            }
        } catch (Exception ignored) {
        }
    }

    private static ComponentName getLauncherComponent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null ? null : intent.getComponent();
    }
}
