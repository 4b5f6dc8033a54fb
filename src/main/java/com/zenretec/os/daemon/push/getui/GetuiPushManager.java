package com.zenretec.os.daemon.push.getui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.util.ActivateLogger;

/**
 * Switches the push wake-up on or off by enabling or disabling GtPushAssistActivity, the activity the
 * push SDK starts to bring the app up.
 */
public class GetuiPushManager {

    private static volatile GetuiPushManager instance;

    private GetuiPushManager() {
    }

    public static GetuiPushManager getInstance() {
        if (instance == null) {
            synchronized (GetuiPushManager.class) {
                if (instance == null) {
                    instance = new GetuiPushManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        setEnabled(true);
    }

    public void stop() {
        setEnabled(false);
    }

    private void setEnabled(boolean enabled) {
        try {
            Context context = ActivityTracker.getContext();
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, GtPushAssistActivity.class),
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            ActivateLogger.i("ActivateGetuiPush", enabled ? "start success" : "stop success");
        } catch (Exception e) {
            ActivateLogger.e("ActivateGetuiPush", "switch error:" + e.getMessage());
        }
    }
}
