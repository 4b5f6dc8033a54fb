package com.galdetix.libdaemon.daemon.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdetix.libdaemon.daemon.JavaDaemon;

/**
 * Runs in its own process; when the app task is removed it starts DaemonService again.
 */
public class AssistService1 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (JavaDaemon.getInstance().isSwitchDaemon(getApplicationContext())) {
            JavaDaemon.getInstance().startDaemon(getApplicationContext());
        }
    }
}
