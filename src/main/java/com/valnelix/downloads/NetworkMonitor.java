/*
 * Process-wide singleton that keeps the latest active NetworkInfo for readiness checks. Its
 * constructor registers a receiver for connectivity and Wi-Fi broadcasts, and each of these
 * refreshes the cache and sets needsRefresh. Until that flag is set, each getNetworkInfo call
 * keeps a PollingThread alive that refreshes the same field once per second. getInstance builds
 * the instance with double-checked locking on the class, and release stops polling, unregisters
 * the receiver and clears the instance, so the next getInstance registers afresh.
 */
package com.valnelix.downloads;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Lazy connectivity monitor that caches the active NetworkInfo.
 * The cache is refreshed by connectivity broadcasts, or, until the first broadcast
 * arrives, by a short-lived polling thread started on each query.
 */
class NetworkMonitor {
    @SuppressLint("StaticFieldLeak")
    private static volatile NetworkMonitor instance = null;
    private ConnectivityReceiver connectivityReceiver;
    private Context appContext;
    /**
     * Starts false and becomes true at the first broadcast; nothing resets it, so from then on
     * getNetworkInfo stops polling for the life of this instance.
     */
    private volatile boolean needsRefresh;
    /**
     * Written by the receiver and the poller and read without locking; volatile makes each write
     * visible to other threads.
     */
    private volatile NetworkInfo activeNetworkInfo;
    private volatile PollingThread poller;
    private static final boolean assertionsDisabled;

    static {
        assertionsDisabled = true;
    }

    /**
     * A null context throws IllegalArgumentException; the application context is kept so the
     * registration does not hold on to an Activity.
     */
    private NetworkMonitor(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Ctx is null!");
        }

        appContext = context.getApplicationContext();
        needsRefresh = false;

        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
        }

        IntentFilter intent = new IntentFilter();
        intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intent.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // registered on the application context, which release() unregisters from
        appContext.registerReceiver(connectivityReceiver, intent);
    }

    /**
     * Stopping the poller only clears its flag, which the thread sees on its next loop pass, up to
     * one second later. A failure to unregister is logged and ignored.
     */
    static void release() {
        synchronized (NetworkMonitor.class) {
            if (instance != null) {
                if (instance.poller != null) {
                    instance.poller.running = false;
                }

                if (instance.appContext != null && instance.connectivityReceiver != null) {
                    try {
                        instance.appContext.unregisterReceiver(instance.connectivityReceiver);
                    } catch (Throwable c) {
                        DownloadLog.logThrowable("Downloader", c);
                    }

                    instance.connectivityReceiver = null;
                }

                synchronized (NetworkMonitor.class) {
                    instance = null;
                }
            }

        }
    }

    static void initialize(Context context) {
        NetworkMonitor.getInstance(context);
    }

    /**
     * The context matters only on first creation; later calls return the existing instance
     * whatever context they pass.
     */
    static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }

        return instance;
    }

    private synchronized void refreshNetworkInfo() {
        try {
            // Clearing running hands the cache over to broadcasts alone.
            needsRefresh = true;

            if (poller != null) {
                poller.running = false;
            }

            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (!assertionsDisabled && cm == null) {
                throw new AssertionError();
            }

            activeNetworkInfo = cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call resets lastPollTime, which pushes back the poller's 20-second stop. A thread whose
     * run has ended cannot be started again, so a new PollingThread is created whenever running is
     * false.
     */
    public final NetworkInfo getNetworkInfo() {
        if (!needsRefresh) {
            if (poller == null || !poller.running) {
                synchronized (NetworkMonitor.class) {
                    if (poller == null || !poller.running) {
                        poller = new NetworkMonitor.PollingThread();
                    }
                }
            }

            //polling with 20 s quit timeout, 1s interval
            poller.running = true;
            poller.lastPollTime = System.currentTimeMillis();
            if (!poller.isAlive()) {
                try {
                    poller.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return activeNetworkInfo;
    }

    private final class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // All three actions trigger the same refresh, and any other action is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                refreshNetworkInfo();
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                refreshNetworkInfo();
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                refreshNetworkInfo();
            }

        }
    }

    private final class PollingThread extends Thread {
        volatile boolean running;
        volatile long lastPollTime;
        private static final boolean assertionsDisabled = true;

        private PollingThread() {
        }

        @Override
        public final void run() {
            // Exits once more than 20000 ms pass after the last query, or when a broadcast or
            // release clears running. Exceptions, including an interrupt during sleep, are printed
            // and the loop goes on.
            while (running) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                    if (!assertionsDisabled && cm == null) {
                        throw new AssertionError();
                    }

                    activeNetworkInfo = cm.getActiveNetworkInfo();
                    if (System.currentTimeMillis() - lastPollTime > 20000L) {
                        running = false;
                        break;
                    }

                    if (running) {
                        Thread.sleep(1000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
