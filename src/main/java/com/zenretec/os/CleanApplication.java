/*
 * The Application entry point, with start-up split by process. attachBaseContext records the start
 * time, installs MultiDex, sets library flags and app-info values, and configures the daemon.
 * onCreate runs the full init only in the main process; other processes only start push, and only
 * when the process name contains "channel". Main-process init stops early if native libraries fail
 * to load; otherwise it records its own duration, and onCreate records the total time since
 * attachBaseContext. The memory callbacks clear the image pipeline's memory caches, and both
 * startActivity overloads pass each intent to the cloud SDK first.
 */
package com.zenretec.os;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.multidex.MultiDex;

import com.zalbevan.shell.sdk.CloudSdkManager;
import com.efs.sdk.launch.LaunchManager;
import com.galdetix.libdaemon.daemon.JavaDaemon;
import com.app.core.NativeLoader;
import com.app.core.Router;
import com.app.core.Router2;
import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.library.LibraryFlags;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.imageloader.ImagePipelineHelper;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.crash.CrashInterceptor;
import com.zenretec.os.crash.CrashRepeatHandler;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.util.CleanConfig;

import java.lang.reflect.Method;

public class CleanApplication extends Application {


    private void initCrashHandler() {
        try {
            // The crash handler is installed only when this analytics class can be loaded; if it
            // cannot, Class.forName throws and the previous default handler stays in place.
            Class.forName("com.umeng.analytics.MobclickAgent");
            Thread.setDefaultUncaughtExceptionHandler(new CrashRepeatHandler());
        } catch (Throwable throwable) {// NoClassDef
            throwable.printStackTrace();
        }
    }

    private void initLogToggle() {
        HttpResponseUtil.setLogEnabled(false);
    }

    private void mainProcessInit() {
        long start = System.currentTimeMillis();
        NativeLoader.init();
        // If native libraries do not load, none of the later steps run: no crash interceptor,
        // SDKs, router or scan pool are set up, and no init cost is recorded.
        if (!NativeLoader.loadNativeLibs()) {
            return;
        }

        CrashInterceptor.scheduleMainLooperRestart();

        solveLeak();

        initLogToggle();

        // This is queued before the steps below; its async block takes the AppBootstrap class lock
        // that reserved() on this thread later waits for.
        AppBootstrap.initAsync();

        initCrashHandler();

        ActivityTracker.getInstance().initIfMainProcess();

        SdkInitializer.initSdks(this);

        SdkInitializer.initPermission(this);

        AppInfo2.setContext(this);
        Router2.setRouter(new Router());
        // Android 11 (R) and newer get 6 scan core threads; older versions read the size from
        // CleanConfig.
        ScanTaskManager.getInstance().init(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                6 : CleanConfig.getScanCoreThreadSize());


        // The main thread blocks here whenever the async block started by initAsync is still
        // holding the class lock.
        AppBootstrap.reserved();

        // This cost covers only mainProcessInit, while onCreate separately measures from the start
        // time set in attachBaseContext.
        final long cost = System.currentTimeMillis() - start;
        InitStatistics.getInstance().setSdkInit(cost);
    }

    private void otherProcessInit() {
        String processName = ActivityStackUtil.getCurrentProcessName();
        // Example: a process whose name contains "channel" starts push; a null or empty name does
        // nothing.
        if (!TextUtils.isEmpty(processName) && processName.contains("channel")) {
            PushHelper.initPush(this);
        }
    }

    private void injectAppProfile() {
        LibraryFlags.name = "章鱼清理大师";
        LibraryFlags.debugEnabled = false;
        LibraryFlags.released = false;
    }

    private void injectAppUtils() {
        AppInfo2.setContext(this);
        AppInfo2.setPackageName("com.octopus.clean");
        AppInfo2.setVersionCode(1);
        AppInfo2.setVersionName("1.0");
        AppInfo2.setFlavor("gf_default");
    }

    /**
     * Passes the Application as context to the static getInstance of a clipboard class, using
     * reflection; any exception from the lookup or the call is ignored.
     */
    private void solveLeak() {
        try {
            Class clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method method = clazz.getDeclaredMethod("getInstance", Context.class);
            method.invoke(null, this);
        } catch (Exception e) {
            // the class only exists on some devices
        }
    }


    /**
     * Reads the first-install and last-update times for this app's own package; on
     * NameNotFoundException both stay 0, so callers get (0, 0) instead of an exception.
     */
    public static Pair<Long, Long> getCurrentAppTimeInfo() {
        long sFirstInstallTime = 0;
        long sLastUpdateTime = 0;
        try {
            PackageInfo pi = ActivityTracker.getContext().getPackageManager()
                    .getPackageInfo(
                            ActivityTracker.getContext().getPackageName(),
                            0);
            sFirstInstallTime = pi.firstInstallTime;
            sLastUpdateTime = pi.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Pair<>(sFirstInstallTime, sLastUpdateTime);
    }

    @Override
    protected void attachBaseContext(Context base) {
        LaunchManager.onTraceApp(this,"app_attachBaseContext",true);
        super.attachBaseContext(base);

        InitStatistics.getInstance().setStartTime(System.currentTimeMillis());
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded by the init code that follows.
        MultiDex.install(base);
        ActivityTracker.setApplication(this);

        injectAppProfile();

        injectAppUtils();

        // init daemon config
        JavaDaemon.getInstance().initDaemon(this, CoreService.class.getName());
        JavaDaemon.getInstance().setDaemonSwitch(this, CleanConfig.isDaemonRemoteSwitch());

        LaunchManager.onTraceApp(this,"app_attachBaseContext",false);
    }

    @Override
    public void onCreate() {
        LaunchManager.onTraceApp(this,"app_onCreate",true);
        super.onCreate();

        if (ActivityStackUtil.isMainProcess()) {
            mainProcessInit();
            long cost = System.currentTimeMillis() - InitStatistics.getInstance().getStartTime();
            InitStatistics.getInstance().setApplicationInit(cost);

        } else {
            otherProcessInit();
        }


        LaunchManager.onTraceApp(this,"app_onCreate",false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels from TRIM_MEMORY_MODERATE upward, such as TRIM_MEMORY_COMPLETE, clear the caches;
        // lower levels such as TRIM_MEMORY_RUNNING_LOW or TRIM_MEMORY_BACKGROUND leave them
        // untouched.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            try {
                com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Both overloads call the same cloud SDK hook before delegating, so an activity start
        // through either signature passes through it.
        CloudSdkManager.interceptStartActivity(intent);
        super.startActivity(intent);
    }

    public void startMemoryMonitor() {
        ImagePipelineHelper.scheduleMemoryLog();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        CloudSdkManager.interceptStartActivity(intent);
        super.startActivity(intent, options);
    }

}
