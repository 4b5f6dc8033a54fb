package com.galdetix.plugin.api.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Starts a plugin's components through the host's placeholders.
 */
public interface IHostComponentBridge {

    String KEY = "host_component_bridge";

    boolean bindService(Context context, Intent intent, ServiceConnection conn, int flags);

    void startActivity(Context context, Intent intent);

    void startActivityForResult(Activity activity, Intent intent, int request);

    ComponentName startForegroundService(Context context, Intent intent);

    void startService(Context context, Intent intent);

    ComponentName startServiceV2(Context context, Intent intent);

    boolean stopService(Context context, Intent intent);

    void unbindService(Context context, ServiceConnection conn);
}
