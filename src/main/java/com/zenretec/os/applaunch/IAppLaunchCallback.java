package com.zenretec.os.applaunch;

/**
 * Told by ForegroundAppMonitor when another app comes to the foreground.
 */
public interface IAppLaunchCallback {

    void onAppLaunch(String packageName);
}
