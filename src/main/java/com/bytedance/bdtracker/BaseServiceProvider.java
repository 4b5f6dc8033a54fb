package com.bytedance.bdtracker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An OAID read from a vendor's id service: bind, read the value, unbind. Call it off the main
 * thread; it waits up to 3 s for the service.
 */
public abstract class BaseServiceProvider<T> implements OaidSource {
    public final String packageName;

    public BaseServiceProvider(String packageName) {
        this.packageName = packageName;
    }

    public abstract ServiceAdapters.Adapter<T, String> getServiceAdapter();

    public abstract Intent buildServiceIntent(Context context);

    @Override
    public boolean isSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public OaidResult getOaid(Context context) {
        String value = fetch(context);
        if (value == null) {
            return null;
        }
        OaidResult result = new OaidResult();
        result.oaid = value;
        return result;
    }

    protected String fetch(Context context) {
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!context.bindService(buildServiceIntent(context), connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            IBinder binder = binders.poll(3, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            ServiceAdapters.Adapter<T, String> adapter = getServiceAdapter();
            return adapter.fetchValue(adapter.toInterface(binder));
        } catch (Throwable t) {
            AppLogger.logDebug(OaidManager2.logTag, "service " + packageName + " failed", t);
            return null;
        } finally {
            try {
                context.unbindService(connection);
            } catch (Throwable ignored) {
            }
        }
    }
}
