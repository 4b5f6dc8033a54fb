/*
 * Serves as the process-wide access point to the installed-app cache and turns background messages
 * into observer notifications. getInstance lazily builds one instance from AppInfo2's context. Its
 * constructor creates a main-looper Handler and passes it to an InstalledAppManager, so messages
 * sent to that handler are handled on the main thread, where handleMessage maps each code to a
 * notifyObservers call. Query methods such as getInstalledApp, getAllApps and getRunningAppList
 * read from that manager, and refreshApp reloads one package into it.
 */
package com.zenretec.library.datacenter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.widget.Toast;

import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.AppInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AppDataCenter extends CleanObservable {

    public static final String PREF_LOAD_APPS_DONE   = "load_installed_apps_done";
    public static final String PREF_APP_INSTALL      = "pref.app.install";
    public static final String PREF_APP_REMOVE       = "pref.app.remove";
    public static final String PREF_UPDATE_STATUS_CHANGE = "update_status_change";

    /**
     * Codes 4, 5, 8, 13, 20 and 22 have no case in handleMessage, so messages carrying them reach
     * the default branch and are ignored there.
     */
    static final int MSG_CODE_4                      = 4;
    static final int MSG_CODE_5                      = 5;
    public static final int MSG_INSTALL_DONE         = 8;
    public static final int MSG_APP_INSTALL          = 9;
    public static final int MSG_APP_REMOVE           = 10;
    public static final int MSG_CODE_13              = 13;
    public static final int MSG_URL_ERROR       = 14;
    public static final int MSG_ADD_NEW_DOWNLOAD     = 15;
    public static final int MSG_DOWNLOAD_STATUS_CHANGE = 16;
    public static final int MSG_DOWNLOAD_LOAD_COMPLETED = 17;
    public static final int MSG_INSTALLED_REMOVE_FILE = 18;
    public static final int MSG_DOWNLOAD_NOTIFY_URI  = 19;
    public static final int MSG_CODE_20              = 20;
    public static final int MSG_VERIFY_MD5_END       = 21;
    public static final int MSG_CODE_22              = 22;
    public static final int MSG_DOWNLOAD_FILE_STATUS_CHANGE = 23;
    public static final int MSG_LOAD_APPS_DONE       = 24;

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile AppDataCenter instance;

    private Handler mainHandler;
    private Context appContext;
    private InstalledAppManager cache;
    private static final String EMPTY_KEY = "";

    private AppDataCenter(Context context) {
        // Bound to the main looper, so handleMessage runs on the main thread whichever thread
        // sends the message. Notifications with a payload pass a Pair of event key and msg.obj,
        // or, for download status changes, the Message itself.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOAD_APPS_DONE:
                        notifyObservers(PREF_LOAD_APPS_DONE);
                        // no break: the install notification below is sent as well
                    case MSG_APP_INSTALL:
                        // msg.obj is cast to String here, so senders of MSG_APP_INSTALL, and of
                        // MSG_LOAD_APPS_DONE through the fall-through, must put a String or null
                        // in it; any other type throws ClassCastException.
                        notifyObservers(new Pair<String, String>(PREF_APP_INSTALL, (String) msg.obj));
                        return;
                    case MSG_APP_REMOVE:
                        notifyObservers(new Pair<String, String>(PREF_APP_REMOVE, (String) msg.obj));
                        return;
                    case MSG_URL_ERROR:
                        // Uses AppInfo2's context rather than appContext. The case ends with break
                        // instead of return, which has the same effect because nothing follows the
                        // switch.
                        Toast.makeText(AppInfo2.getContext(), "安装包下载地址有误，请稍后再试", Toast.LENGTH_SHORT).show();

                        break;
                    case MSG_ADD_NEW_DOWNLOAD:
                        notifyObservers("pref.add.new.download");
                        return;
                    case MSG_DOWNLOAD_STATUS_CHANGE:
                        // The Message object itself is passed on, and Looper recycles it once
                        // handleMessage returns, so observers must copy what they need during the
                        // notification.
                        notifyObservers(new Pair<String, Message>("pref.download.status.change", msg));
                        return;
                    case MSG_DOWNLOAD_LOAD_COMPLETED:
                        notifyObservers("pref.download.load.completed");
                        return;
                    case MSG_INSTALLED_REMOVE_FILE:
                        notifyObservers("pref.installed.remove.file");
                        return;
                    case MSG_DOWNLOAD_NOTIFY_URI:
                        notifyObservers(new Pair<String, Object>("pref.download.notify.uri", msg.obj));
                        return;
                    case MSG_VERIFY_MD5_END:
                        notifyObservers("pref.varify.md5.end");
                        return;
                    case MSG_DOWNLOAD_FILE_STATUS_CHANGE:
                        notifyObservers(new Pair<String, Object>("pref.download.file.status.change", msg.obj));
                        return;
                    default:
                        break;
                }
            }
        };

        // Only the application context is kept, so the singleton does not hold the Context it was
        // built with. mainHandler must already be set at this point because it is handed to
        // InstalledAppManager.
        appContext = context.getApplicationContext();
        cache = new InstalledAppManager(appContext, mainHandler);
    }


    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads from both constructing it.
     */
    public static AppDataCenter getInstance() {
        if (instance == null) {
            synchronized (AppDataCenter.class) {
                if (instance == null) {
                    instance = new AppDataCenter(AppInfo2.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * The context argument is ignored; the instance is always built from AppInfo2.getContext().
     */
    @Deprecated
    public static AppDataCenter getInstance(Context context) {
        return getInstance();
    }


    public void release() {
    }

    /**
     * loadApp runs first and bypasses the cached entry when ignoreCache is true. Its result is
     * then stored back with addInstalledApp under the same package name.
     */
    public void refreshApp(String packageName, boolean ignoreCache) {
        cache.addInstalledApp(packageName, cache.loadApp(packageName, ignoreCache));
    }


    public InstalledAppManager getCache() {
        return cache;
    }


    public InstalledApp getInstalledApp(String packageName) {
        return cache.getApp(packageName);
    }


    public int getCacheCount() {
        return cache.getAppCount();
    }


    public InstalledApp loadInstalledApp(String packageName, boolean ignoreCache) {
        return cache.loadApp(packageName, ignoreCache);
    }


    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, InstalledApp> getAllApps() {
        return cache.getAllApps();
    }


    public Handler getHandler() {
        return mainHandler;
    }


    /**
     * Returns the manager's user-app map, the same map that getRunningAppList filters against.
     */
    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, InstalledApp> getUpdatedApps() {
        return cache.getUserApps();
    }


    /**
     * Returns the manager's system-app map.
     */
    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, InstalledApp> getInstalledApps() {
        return cache.getSystemApps();
    }


    /**
     * User apps that have a running process; Android 5.1+ shows only this app's own processes.
     */
    public List<InstalledApp> getRunningAppList() {
        List<InstalledApp> apps = new ArrayList<>();
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager and a null process list both lead to an empty result rather than
        // an exception.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            ConcurrentHashMap<String, InstalledApp> userApps = cache.getUserApps();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // pkgList may be null, so an empty array is used in its place and that process
                // adds nothing.
                for (String pkg : process.pkgList == null ? new String[0] : process.pkgList) {
                    // Packages that are not in the cached user-app map are skipped. The contains
                    // check, which compares with equals, adds an app only once even when several
                    // processes list it. Order follows the process list.
                    InstalledApp app = userApps.get(pkg);
                    if (app != null && !apps.contains(app)) {
                        apps.add(app);
                    }
                }
            }
        }
        return apps;
    }

    /**
     * Answers from the cache only, so it returns false for any package the manager has not loaded
     * yet.
     */
    public boolean isInstalled(String packageName) {
        return getInstalledApp(packageName) != null;
    }


    /**
     * Stays false until the manager reports that loading is finished, so callers can check it
     * before relying on isInstalled or getAllApps.
     */
    public boolean isReady() {
        return cache != null && cache.isLoaded();
    }

    public void removeApp(String packageName) {
        if(cache != null) {
            cache.removeApp(packageName);
        }
    }

}
