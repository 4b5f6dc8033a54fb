package com.zenretec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification permissions, battery optimisation and activity state.
 */
public class ActivityUtil {

    public static boolean areNotificationsEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isNotificationEnabled(Context context) {
        return areNotificationsEnabled(context);
    }

    /**
     * Whether this app's notification listener is enabled.
     */
    public static boolean isNotificationAccessGranted(Context context) {
        if (context == null) {
            return false;
        }
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * The tip asking for notification access is shown while access is missing.
     */
    public static boolean shouldShowAuthorityTip(Activity activity) {
        return !isActivityGone(activity) && !isNotificationAccessGranted(activity);
    }

    /**
     * Opens this app's notification settings; false when no settings screen could be opened.
     */
    public static boolean openNotificationSettings(Activity activity) {
        if (isActivityGone(activity)) {
            return false;
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the app is exempt from battery optimisation, so it keeps running in the background.
     */
    public static boolean isOptimized(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isAppForeground(Context context) {
        return AppUtils.isAppForeground();
    }

    public static boolean isActivityGone(Activity activity) {
        return ActivityUtils.isActivityDestroyed(activity);
    }

    public static void closeActivity(Activity activity) {
        if (!isActivityGone(activity)) {
            activity.finish();
        }
    }
}
