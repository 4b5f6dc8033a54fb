package com.galdetix.libdaemon.daemon.component;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.galdetix.libdaemon.daemon.JavaDaemon;
import com.galdetix.libdaemon.daemon.Utils;

/**
 * Base of the kept-alive host service: it starts the daemon when created and asks to be
 * restarted when killed.
 */
public abstract class DaemonBaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (JavaDaemon.getInstance().isSwitchDaemon(getApplicationContext())) {
            JavaDaemon.getInstance().startDaemon(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public void startForegroundNotification(int id, Notification notification) {
        if (notification == null) {
            return;
        }
        try {
            startForeground(id, notification);
        } catch (Exception e) {
            Utils.logger("dd", "startForeground fail: " + e);
        }
    }
}
