/*
 * Gives each permission or activity event a static method that forwards the caller's Context and a
 * fixed lowercase key to report(Context, String), the one place every event passes through.
 * reportStrictCheckFailed is the only method that builds its key, by appending the permission
 * name.
 */
package com.app.core;

import android.content.Context;
import android.os.Build;

public class PermissionReporter {
    /**
     * Public, non-final statics copied from android.os.Build once, when the class initializes; an
     * assignment anywhere else changes them for every reader.
     */
    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;
    public static String manufacturer = Build.MANUFACTURER;
    public static int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Each wrapper differs only in its key literal; a new event needs a new wrapper with its own
     * key, since report() takes the key exactly as given.
     */
    public static void reportActivityBackDestroy(Context context) {
        report(context, "activitybackdestroy");
    }

    public static void reportActivityNotStop(Context context) {
        report(context, "activitynotstop");
    }

    public static void reportCanDrawOverlaysFailed(Context context) {
        report(context, "candrawoverlaysfailed");
    }

    public static void reportCheckPermissionOp(Context context) {
        report(context, "checkpermissionop");
    }

    public static void reportCheckPermissionResult(Context context) {
        report(context, "checkpermissionresult");
    }

    public static void reportDestroyOvertime(Context context) {
        report(context, "destroyovertime");
    }

    public static void reportOnPermissionResumeTwice(Context context) {
        report(context, "onpermissionresumetwice");
    }

    public static void reportRomCheckFailed(Context context) {
        report(context, "romcheckfailed");
    }

    public static void reportStartFloatSettingFailed(Context context) {
        report(context, "startfloatsettingfailed");
    }

    public static void reportStartPermissionActivity(Context context) {
        report(context, "startpermissionactivity");
    }

    public static void reportStartPermissionFailed(Context context) {
        report(context, "startpermissionfailed");
    }

    public static void reportStartPermissionSettingFailed(Context context) {
        report(context, "startpermissionsettingfailed");
    }

    /**
     * The key is the prefix plus permission: "abc" gives "strickcheckfailed_abc", and a null permission gives
     * "strickcheckfailed_null".
     */
    public static void reportStrictCheckFailed(Context context, String permission) {
        report(context, "strickcheckfailed_" + permission);
    }

    /**
     * Public, so callers can send keys that have no wrapper; context and eventKey may be anything,
     * including null, because the body reads neither.
     */
    public static void report(Context context, String eventKey) {
        // No-op.
    }
}
