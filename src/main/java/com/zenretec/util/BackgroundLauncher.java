package com.zenretec.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.app.core.CommandExecutor;
import com.app.core.ThreadUtils;

/**
 * Starts activities while the app may be in the background.
 */
public class BackgroundLauncher {

    /**
     * Sent as a PendingIntent, which some systems let through from the background; a plain start
     * is the fallback.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
        } catch (Exception e) {
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts the activity with the shell's "am start", off the main thread.
     */
    public static void launchActivityByShell(Context context, Class<? extends Activity> activityClass) {
        if (context == null || activityClass == null) {
            return;
        }
        final String command = "am start -n " + context.getPackageName() + "/" + activityClass.getName();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                CommandExecutor.execute(command, false, false);
            }
        });
    }
}
