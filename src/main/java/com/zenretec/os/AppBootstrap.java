/*
 * Runs start-up work off the main thread. initAsync queues one ThreadUtils task. While holding the
 * AppBootstrap class lock, that task names its thread and initializes the native image library,
 * the environment switcher and the feedback SDK. After releasing the lock it applies runtime
 * fixes: it stops the finalizer watchdog by reflection, and it resets stored launch counters when
 * the hard-coded package was updated after the recorded first-launch time. Each reflective or
 * package lookup catches its own failure, so a missing member or package does not stop start-up.
 */
package com.zenretec.os;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welvalor.sdk.FeedbackBuilder;
import com.welvalor.sdk.FeedbackManager;
import com.galdetix.env.EnvSwitcher;
import com.app.core.ThreadUtils;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.util.CleanConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppBootstrap {

    private static final String TAG = "Magician.MALike";

    private static final Object LOCK = new Object();

    static void launchFeedbackInit() {
        initFeedback();
    }

    static void initRuntimeFixes() {
        applyRuntimeFixes();
    }

    public static void initAsync() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // This is the same lock that the static synchronized reserved() takes, so a caller
                // of reserved() waits until this block has finished.
                synchronized (AppBootstrap.class) {
                    Thread.currentThread().setName("app-async-launcher");

                    NativeLibInitializer.init();

                    EnvSwitcher.init(ActivityTracker.getContext());

                    launchFeedbackInit();
                }
                initRuntimeFixes();
            }
        });
    }

    /**
     * The body is empty, but the method is static synchronized on AppBootstrap.class, so calling
     * it blocks until the async block in initAsync has released that lock.
     */
    public static synchronized void reserved() {
    }

    /**
     * Reaches the runtime's finalizer watchdog daemon through reflection. It first tries to clear
     * the daemon's thread field, and if that throws it calls the superclass stop method instead.
     * On runtimes without these hidden members, every attempt only prints a stack trace.
     */
    private static void fixFinalizerWatchdog() {
        try {
            Class<?> watchdogClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = watchdogClass.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);

            Object watchdog = instanceField.get(null);

            try {
                Class superClass = watchdogClass.getSuperclass();
                // A null superclass means there is no daemon base class to patch, so nothing
                // further is tried.
                if (superClass == null) return;

                Field threadField = superClass.getDeclaredField("thread");
                threadField.setAccessible(true);
                threadField.set(watchdog, null);
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
                try {
                    Class superClass = watchdogClass.getSuperclass();// Daemon
                    if (superClass == null) return;

                    Method method = superClass.getDeclaredMethod("stop");
                    method.setAccessible(true);

                    method.invoke(watchdog);
                } catch (Throwable throwable2) {
                    throwable2.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void applyRuntimeFixes() {
        fixFinalizerWatchdog();
        clearCacheIfUpdated();
    }

    private static void initFeedback() {
        //设置debug模式 true是Debug false为Release
        FeedbackManager.setDebugMode(false);
        //设置反馈的初始化
        FeedbackManager.init(
                (Application)(ActivityTracker.getContext()),
                true);
        //初始化反馈的UI页面
        FeedbackBuilder.getInstance()
                .setAppKeys("YOUR_FEEDBACK_APP_ID", "YOUR_FEEDBACK_APP_SECRET");
    }

    private static void clearCacheIfUpdated() {
        try {
            PackageManager pm = ActivityTracker.getContext().getPackageManager();
            if (pm == null) {
                return;
            }
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch below ignores that exception.
            PackageInfo info = pm.getPackageInfo("com.octopus.clean", PackageManager.GET_CONFIGURATIONS);
            if (info == null) {
                return;
            }

            long lastUpdateTime = info.lastUpdateTime;
            // Example: first launch recorded at 1000 and an update at 2000 gives 2000 > 1000, so
            // the first-launch time is cleared and the launch count starts over; an update at 900
            // leaves both unchanged.
            if (lastUpdateTime > CleanConfig.getFirstLaunchWhenLaunchTime()) {
                CleanConfig.clearFirstLaunchWhenLaunchTime();
                CleanConfig.resetLaunchTimes();
            }
        } catch (Throwable t) {
        }
    }
}
