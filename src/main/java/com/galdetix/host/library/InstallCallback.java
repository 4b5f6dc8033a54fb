package com.galdetix.host.library;

/**
 * Result of a plugin install. onFailed codes: -1 not initialized, -2 parse error, -3 plugin
 * check failed, -4 no plugin file, -5 AndroidX support differs. onReady follows onSuccess once
 * the plugin's application has been created.
 */
public interface InstallCallback {

    void onSuccess();

    void onFailed(int code);

    void onReady();
}
