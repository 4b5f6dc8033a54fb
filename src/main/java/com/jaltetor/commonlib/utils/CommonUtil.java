package com.jaltetor.commonlib.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application and the SDK's log tag and preference file name, set once by init.
 */
public class CommonUtil {
    private static Application application;
    private static boolean isTest;
    private static String logTag = "CommonLog";
    private static String spName = "CommonSp";

    public static void init(Application app, Boolean test, String tag, String sp) {
        application = app;
        isTest = test != null && test;
        logTag = tag;
        spName = sp;
        LogUtils.setDebug(isTest);
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static boolean isTest() {
        return isTest;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static String getSpName() {
        return spName;
    }

    /**
     * Path of the apk this app is installed from, or "" before init.
     */
    public static String getInstalledApkPath() {
        if (application == null || application.getApplicationInfo().sourceDir == null) {
            return "";
        }
        return application.getApplicationInfo().sourceDir;
    }
}
