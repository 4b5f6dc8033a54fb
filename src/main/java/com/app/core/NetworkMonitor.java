/*
 * Static entry points that forward to the singletons returned by b.a() and a_2.a(). startMonitor,
 * stopMonitor and getNetworkSpeed catch any Throwable and log it under anet.Monitor, while the
 * other calls let failures propagate. startMonitorOnce guards b.a().d() with the shared
 * monitorStarted flag. startMonitor makes that call without checking the flag, and stopMonitor
 * does not reset it.
 */
package com.app.core;

import android.content.Context;

import anet.channel.monitor.INetworkQualityChangeListener;
import anet.channel.monitor.NetworkSpeed;
import anet.channel.monitor.a_2;
import anet.channel.monitor.b;
import anet.channel.monitor.f;
import anet.channel.util.ALog;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkMonitor {
    private static final String LOG_TAG = "anet.Monitor";
    /**
     * Set to true by the first startMonitorOnce call; no method here sets it back.
     */
    static AtomicBoolean monitorStarted = new AtomicBoolean(false);

    public static void startMonitor() {
        try {
            b.a().d();
        } catch (Throwable t) {
            ALog.e(LOG_TAG, "start failed", null, t);
        }
    }

    /**
     * register network speed changed listener
     */
    public static void registerListener(INetworkQualityChangeListener listener) {
        registerListener(listener, null);
    }

    /**
     * register network speed changed listener with a filter
     */
    public static void registerListener(INetworkQualityChangeListener listener, f filter) {
        a_2.a().a(listener, filter);
    }

    /**
     * get the network speed, Fast if it cannot be read
     *
     * @return NetworkSpeed
     */
    public static NetworkSpeed getNetworkSpeed() {
        // Falls back to Fast when reading or converting the speed code throws.
        NetworkSpeed networkSpeed = NetworkSpeed.Fast;
        try {
            networkSpeed = NetworkSpeed.valueOfCode(b.a().b());
        } catch (Throwable t) {
            ALog.e(LOG_TAG, "getNetworkSpeed failed", null, t);
        }
        return networkSpeed;
    }

    /**
     * get the network score
     *
     * @return network score
     */
    public static double getNetworkScore() {
        return b.a().c();
    }

    public static synchronized void startMonitorOnce() {
        // compareAndSet lets only one caller pass, even when several calls race.
        if (monitorStarted.compareAndSet(false, true)) {
            b.a().d();
        }
    }

    /**
     * The context argument is ignored.
     */
    @Deprecated
    public static synchronized void startMonitorOnce(Context context) {
        startMonitorOnce();
    }

    /**
     * @return NetworkSpeed in anetwork.channel.monitor.speed package
     */
    @Deprecated
    public static anetwork.channel.monitor.speed.NetworkSpeed getLegacyNetworkSpeed() {
        // Maps through the numeric code from getNetworkSpeed, so it inherits the Fast fallback.
        return anetwork.channel.monitor.speed.NetworkSpeed.valueOfCode(getNetworkSpeed().getCode());
    }

    /**
     * unregister network speed changed listener
     */
    public static void unregisterListener(INetworkQualityChangeListener listener) {
        a_2.a().a(listener);
    }

    public static void stopMonitor() {
        try {
            b.a().e();
        } catch (Throwable t) {
            ALog.e(LOG_TAG, "stop failed", null, t);
        }
    }
}
