package com.galdetix.host.library;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The context a plugin runs in: the host's, with the plugin's class loader and resources.
 * Component starts go through the host bridge, which maps them onto placeholders.
 */
public class PluginContext extends ContextWrapper {

    private final ClassLoader classLoader;
    private final Resources resources;
    private final PluginHostBridge hostBridge;
    private Application application;

    public PluginContext(Context base, ClassLoader classLoader, Resources resources,
                         PluginHostBridge hostBridge) {
        super(base);
        this.classLoader = classLoader;
        this.resources = resources;
        this.hostBridge = hostBridge;
    }

    public void attachApplication(Application application) {
        this.application = application;
    }

    @Override
    public Context getApplicationContext() {
        return application != null ? application : super.getApplicationContext();
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }

    @Override
    public void startActivity(Intent intent) {
        hostBridge.startActivity(getBaseContext(), intent);
    }

    @Override
    public ComponentName startService(Intent service) {
        return hostBridge.startServiceV2(getBaseContext(), service);
    }

    @Override
    public boolean stopService(Intent name) {
        return hostBridge.stopService(getBaseContext(), name);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return hostBridge.bindService(getBaseContext(), service, conn, flags);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        hostBridge.unbindService(getBaseContext(), conn);
    }
}
