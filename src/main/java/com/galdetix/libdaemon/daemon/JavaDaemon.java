package com.galdetix.libdaemon.daemon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galdetix.libdaemon.daemon.component.DaemonService;

/**
 * Keeps the host service alive: while the switch is on, DaemonService and its two assist
 * services restart the host service whenever one of them is started.
 */
public class JavaDaemon {

    public static final String SP_NAME = "sp_daemon_config";
    private static final String KEY_SWITCH = "key_daemon_switch";
    private static volatile JavaDaemon instance;
    private DaemonEnv daemonEnv;

    public static class DaemonEnv {
        public final String mHostServiceName;

        DaemonEnv(String hostServiceName) {
            mHostServiceName = hostServiceName;
        }
    }

    public static JavaDaemon getInstance() {
        if (instance == null) {
            synchronized (JavaDaemon.class) {
                if (instance == null) {
                    instance = new JavaDaemon();
                }
            }
        }
        return instance;
    }

    public void initDaemon(Context context, String hostServiceName) {
        daemonEnv = new DaemonEnv(hostServiceName);
        Utils.logger("dd", "initDaemon host:" + hostServiceName);
    }

    public DaemonEnv getDaemonEnv() {
        return daemonEnv;
    }

    /**
     * Turning the switch on starts the daemon service at once.
     */
    public void setDaemonSwitch(Context context, boolean on) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putBoolean(KEY_SWITCH, on).apply();
        if (on) {
            startDaemon(context);
        }
    }

    public boolean isSwitchDaemon(Context context) {
        return context != null && getPrefs(context).getBoolean(KEY_SWITCH, false);
    }

    public void startDaemon(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), DaemonService.class.getName());
        ServiceUtil.startService(context, intent);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
