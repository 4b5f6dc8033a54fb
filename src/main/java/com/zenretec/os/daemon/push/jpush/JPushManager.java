package com.zenretec.os.daemon.push.jpush;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.util.ActivateLogger;

/**
 * Switches the push wake-up on or off by enabling or disabling JPushAssistActivity, the activity the
 * push SDK starts to bring the app up.
 */
public class JPushManager {

    private static volatile JPushManager instance;

    private JPushManager() {
    }

    public static JPushManager getInstance() {
        if (instance == null) {
            synchronized (JPushManager.class) {
                if (instance == null) {
                    instance = new JPushManager();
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
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, JPushAssistActivity.class),
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            ActivateLogger.i("ActivateJiGuangPush", enabled ? "start success" : "stop success");
        } catch (Exception e) {
            ActivateLogger.e("ActivateJiGuangPush", "switch error:" + e.getMessage());
        }
    }
}
