/*
 * Redirects component requests made by a loaded plugin. Each intent naming a plugin activity or
 * service class is copied, retargeted to the class name ComponentNameResolver returns for it, and
 * then handed to the real Context call. Activity redirection first finds the plugin's ActivityInfo
 * through PluginLoader.getPluginInfo, so it works only after the plugin is registered there, and
 * it attaches the plugin id, original class and screen orientation as extras. When an intent
 * cannot be redirected, the public methods return false or null or do nothing instead of starting
 * the original target.
 */
package com.galdetix.host.library;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.plugin.api.host.IHostComponentBridge;

public class PluginHostBridge implements IHostComponentBridge {

    /**
     * Fixed for the bridge's lifetime; every intent builder gives up when it is empty.
     */
    private String pluginId;

    public PluginHostBridge(String pluginId) {
        this.pluginId = pluginId;
    }

    private Intent buildActivityIntent(Context context, Intent intent) {
        // The do/while(false) block acts as a breakable sequence: any failed check breaks out to
        // the single null return at the end.
        do {
            if (null == context || null == intent || TextUtils.isEmpty(pluginId)) {
                break;
            }

            ComponentName componentName = intent.getComponent();
            if (null == componentName) {
                break;
            }
            //根据插件名，找到插件
            PluginInfo pluginInfo = PluginLoader.getPluginInfo(pluginId);
            if (null == pluginInfo) {
                break;
            }
            PackageInfo packageInfo = pluginInfo.packageInfo;
            if (null == packageInfo) {
                break;
            }
            ActivityInfo[] activityInfos = packageInfo.activities;
            if (null == activityInfos || activityInfos.length == 0) {
                break;
            }

            ActivityInfo activityInfo = null;
            String className = componentName.getClassName();
            // Matches the fully qualified class name exactly; the first matching entry in the
            // manifest order wins.
            for (ActivityInfo temp : activityInfos) {
                if (TextUtils.equals(className, temp.name)) {
                    activityInfo = temp;
                    break;
                }
            }
            if (null == activityInfo) {
                break;
            }
            // Unlike the service paths, the resolver gets the whole ActivityInfo rather than just
            // the class name.
            String pluginClassName = ComponentNameResolver.resolveActivityClass(pluginId, activityInfo);
            if (TextUtils.isEmpty(pluginClassName)) {
                break;
            }
            Intent pluginIntent = new Intent(intent);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context; without it startActivity throws.
            if (!(context instanceof Activity)) {
                pluginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // setClassName with a context places the target component in the package of the given
            // context.
            pluginIntent.setClassName(context, pluginClassName);
            // Extras are nested in one bundle under extra_plugin_bundle, carrying the plugin id,
            // the original class name and the declared screen orientation for whatever handles the
            // redirected activity.
            Bundle bundle = new Bundle();
            bundle.putString("extra_plugin_tag", pluginId);
            bundle.putString("extra_plugin_component_class", className);
            bundle.putInt("extra_plugin_orientation", activityInfo.screenOrientation);
            pluginIntent.putExtra("extra_plugin_bundle", bundle);
            return pluginIntent;
        } while (false);
        return null;
    }

    private Intent buildServiceIntent(Context context, Intent intent) {
        do {
            if (null == context || null == intent || TextUtils.isEmpty(pluginId)) {
                break;
            }
            ComponentName componentName = intent.getComponent();
            if (null == componentName) {
                break;
            }
            // Services are resolved from the class name alone with no lookup in the plugin's
            // PackageInfo, so a service missing from the manifest still reaches the resolver.
            String pluginClassName = ComponentNameResolver.resolveServiceClass(
                    pluginId, componentName.getClassName());

            if (TextUtils.isEmpty(pluginClassName)) {
                break;
            }

            Intent pluginIntent = new Intent(intent);
            pluginIntent.setClassName(context, pluginClassName);
            return pluginIntent;
        } while (false);
        return null;
    }

    private Intent buildStopServiceIntent(Context context, Intent intent) {
        do {
            if (null == context || null == intent || TextUtils.isEmpty(pluginId)) {
                break;
            }
            ComponentName componentName = intent.getComponent();
            if (null == componentName) {
                break;
            }
            // Stopping goes through a separate resolver method from the one used for starting and
            // binding.
            String pluginClassName = ComponentNameResolver.resolveStopServiceClass(
                    pluginId, componentName.getClassName());
            if (TextUtils.isEmpty(pluginClassName)) {
                break;
            }
            Intent pluginIntent = new Intent(intent);
            pluginIntent.setClassName(context, pluginClassName);
            return pluginIntent;
        } while (false);
        return null;
    }

    @Override
    public boolean bindService(Context context, Intent intent, ServiceConnection conn, int flags) {
        Intent bindIntent = buildServiceIntent(context, intent);
        // Returns false without binding when the intent cannot be redirected, so the caller's
        // ServiceConnection gets no callbacks in that case.
        if (null == context || null == bindIntent) {
            return false;
        }
        return context.bindService(bindIntent, conn, flags);
    }

    @Override
    public void startActivity(Context context, Intent intent) {
        Intent actIntent = buildActivityIntent(context, intent);
        if (null == context || null == actIntent) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        if (null == pm) {
            return;
        }
        // Checking resolveActivity first skips the launch when no activity matches, instead of
        // relying on the ActivityNotFoundException that startActivity would throw.
        ComponentName jumpCpn = actIntent.resolveActivity(pm);
        if (null == jumpCpn) {
            return;
        }
        // Any other launch failure is printed and swallowed; the caller gets no signal.
        try {
            context.startActivity(actIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Activity activity, Intent intent, int request) {
        Intent actIntent = buildActivityIntent(activity, intent);
        if (null == activity || null == actIntent) {
            return;
        }

        PackageManager pm = activity.getPackageManager();
        if (null == pm) {
            return;
        }

        ComponentName childCpn = actIntent.resolveActivity(pm);
        if (null == childCpn) {
            return;
        }

        try {
            activity.startActivityForResult(actIntent, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ComponentName startForegroundService(Context context, Intent intent) {
        // Context.startForegroundService exists only from API 26 (Android O), so older devices get
        // null without any attempt to start.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        Intent serviceIntent = buildServiceIntent(context, intent);
        if (null == context || null == serviceIntent) {
            return null;
        }
        try {
            return context.startForegroundService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void startService(Context context, Intent intent) {
        Intent serviceIntent = buildServiceIntent(context, intent);
        if (null == context || null == serviceIntent) {
            return;
        }
        try {
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like startService but passes back the ComponentName from Context.startService, or null
     * when redirection or the start fails.
     */
    @Override
    public ComponentName startServiceV2(Context context, Intent intent) {
        Intent serviceIntent = buildServiceIntent(context, intent);
        if (null == context || null == serviceIntent) {
            return null;
        }
        try {
            return context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean stopService(Context context, Intent intent) {
        // Returns false without calling stopService when the stop intent cannot be built.
        Intent serviceIntent = buildStopServiceIntent(context, intent);
        if (null == context || null == serviceIntent) {
            return false;
        }
        return context.stopService(serviceIntent);
    }

    @Override
    public void unbindService(Context context, ServiceConnection conn) {
        // Unbinding is passed straight through with no redirection, because the connection alone
        // identifies the binding to release.
        if (null != context) {
            context.unbindService(conn);
        }
    }

}
