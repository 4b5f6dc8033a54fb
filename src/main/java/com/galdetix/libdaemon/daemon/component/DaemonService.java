/*
 * Starts a chain of services when this service is created and the daemon switch is on. It records
 * the launch time in private preferences and starts the host service named by the daemon
 * environment in the foreground. It then starts AssistService1 and AssistService2 as ordinary
 * services.
 */
package com.galdetix.libdaemon.daemon.component;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Process;

import com.galdetix.libdaemon.daemon.JavaDaemon;
import com.galdetix.libdaemon.daemon.ServiceUtil;
import com.galdetix.libdaemon.daemon.Utils;

public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null so the service cannot be bound; it only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.logger("dd", "DaemonService启动onCreate()" + Process.myPid());
        // When the switch check fails, onCreate returns before writing the timestamp or starting
        // any other service.
        if (!JavaDaemon.getInstance().isSwitchDaemon(getApplicationContext())) {
            return;
        }

        Intent intent = new Intent();
        // If getDaemonEnv() is null, the intent gets no component but is still passed to
        // startForegroundService below.
        if (JavaDaemon.getInstance().getDaemonEnv() != null) {
            intent.setClassName(getPackageName(), JavaDaemon.getInstance().getDaemonEnv().mHostServiceName);
        }
        try {
            SharedPreferences sp = getSharedPreferences("sp_daemon_config", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // commit() writes synchronously, and any exception is caught and printed, so a storage
            // failure does not stop the services from starting.
            editor.putLong("key_last_launch_time", System.currentTimeMillis()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceUtil.startForegroundService(getApplicationContext(), intent);
        Utils.logger("dd", "DaemonService启动主进程service:" + Process.myPid());

        Intent assistIntent1 = new Intent();
        assistIntent1.setClassName(getPackageName(), AssistService1.class.getName());

        Intent assistIntent2 = new Intent();
        assistIntent2.setClassName(getPackageName(), AssistService2.class.getName());

        // Both assist services get explicit package and class intents and are started after the
        // host service request.
        ServiceUtil.startService(getApplicationContext(), assistIntent1);
        Utils.logger("dd", "DaemonService启动AssistService1:" + Process.myPid());

        ServiceUtil.startService(getApplicationContext(), assistIntent2);
        Utils.logger("dd", "DaemonService启动AssistService2:" + Process.myPid());
    }
}
