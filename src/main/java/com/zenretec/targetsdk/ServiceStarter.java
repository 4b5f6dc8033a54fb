/*
 * Static helpers that start services. They return early on null arguments and print the stack
 * trace of any exception instead of throwing it.
 */
package com.zenretec.targetsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenretec.util.CleanConfig;

public class ServiceStarter {

    public static boolean enabled;

    /**
     * Returns true only when the enabled flag is set, the API level is 26 or 27, and the brand is
     * vivo or oppo in any letter case; enabled starts out false.
     */
    public static boolean isVivoOrOppo() {
        return enabled && Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT <= 27 &&
                ("vivo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.BRAND));
    }

    public static void startServiceCompat(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and up the service starts only when
                // CleanConfig.isNotifySupportNoClear() is true; otherwise nothing is started, and
                // there is no plain startService fallback.
                if (CleanConfig.isNotifySupportNoClear()) {
                    context.startForegroundService(intent);
                }
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            // Unlike startServiceCompat, this always uses startService, whatever the API level.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
