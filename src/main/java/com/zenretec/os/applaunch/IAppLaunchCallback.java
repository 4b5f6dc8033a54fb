package com.zenretec.os.applaunch;

/**
 * Told by ForegroundAppMonitor when its work thread starts and when another app comes to the
 * foreground.
 */
public interface IAppLaunchCallback {

    void onAppLaunch(String packageName);

    void onWorkStart();
}
