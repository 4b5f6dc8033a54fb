package com.bytedance.bdtracker;

/**
 * App details a host may give for the common url parameters.
 */
public interface TrackerCallback {
    int getAid();

    String getTweakedChannel();

    String getChannel();

    String getAppName();

    int getVersionCode();

    String getVersionName();

    int getManifestVersionCode();

    int getUpdateVersionCode();

    String getAbVersion();

    String getAbClient();

    String getAbGroup();

    String getAbFeature();

    long getAbFlag();
}
