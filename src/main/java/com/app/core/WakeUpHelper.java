/*
 * Keeps private string constants and a static Runnable slot beside isServiceRunning, which asks
 * the system ActivityManager, through the context from ActivityTracker.getContext(), for running
 * services and reports whether any has exactly the given class name. isServiceRunning is private,
 * so only code in this class can call it.
 */
package com.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class WakeUpHelper {
    private static Runnable wakeRunnable;
    private static final String MARKET_NAME = "market2345";

    private static final String WAKE_ACTION = "com.2345android.ACTION_WAKE";
    private static final String WAKE_BUDDY_EXTRA = "com.2345android.extra.buddy";

    private static final String WAKE_PREFIX = "wake_";
    private static final String WAKE_SUCCESS_PREFIX = "wake_success_";

    private static final String WAKED_BY_PREFIX = "wakedby_";

    private static final String WAKE_STATISTIC_SPEC = "WakeUpStatisticSpec";

    private static final String TOKEN = "YOUR_TOKEN";
    private static final String MARKET_CHANNEL = "2345market";

    private static boolean isServiceRunning(String className) {
        // A null name returns false before any system call.
        if (className == null) {
            return false;
        }

        // Integer.MAX_VALUE lifts the count limit, so the list holds every service the system
        // returns.
        List<ActivityManager.RunningServiceInfo> list = ((ActivityManager) com.zenretec.os.ActivityTracker.getContext().getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(Integer.MAX_VALUE);
        if (list.isEmpty()) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo serviceInfo : list) {
            // TextUtils.equals compares content; className is non-null here, so only an exact,
            // case-sensitive full class name matches.
            if (TextUtils.equals(serviceInfo.service.getClassName(), className)) {
                return true;
            }
        }

        return false;
    }


}
