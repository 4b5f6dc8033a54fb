package com.galdetix.libdaemon.daemon;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Service starts that never throw; a refused start is only logged.
 */
public class ServiceUtil {

    public static void startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            Utils.logger("dd", "startService fail: " + e);
        }
    }

    public static void startForegroundService(Context context, Intent intent) {
        if (context == null || intent == null || intent.getComponent() == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Utils.logger("dd", "startForegroundService fail: " + e);
        }
    }
}
