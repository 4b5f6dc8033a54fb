package com.app.core;

import android.content.Context;

import java.util.List;

/**
 * Logs each step of a runtime permission request; the statistics events are sent by the
 * permission helper.
 */
public class PermissionRecorder {

    public static void markRequested(Context context, String permission) {
        PermissionLog.debug("requested:" + permission);
    }

    public static void markRequested(Context context, List<String> permissions) {
        PermissionLog.debug("requested:" + permissions);
    }

    public static void markGranted(Context context, String permission) {
        PermissionLog.debug("granted:" + permission);
    }

    public static void markGranted(Context context, List<String> permissions) {
        PermissionLog.debug("granted:" + permissions);
    }

    public static void markDenied(Context context, String permission) {
        PermissionLog.debug("denied:" + permission);
    }

    public static void markAlwaysDenied(Context context, String permission) {
        PermissionLog.debug("always denied:" + permission);
    }

    public static void markAllGranted(Context context, List<String> permissions) {
        markGranted(context, permissions);
    }

    public static void markAllDenied(Context context, List<String> permissions) {
        PermissionLog.debug("denied:" + permissions);
    }

    public static void logRequest(Context context, List<String> permissions) {
        PermissionLog.debug("open settings for:" + permissions);
    }

    public static void logResult(Context context, List<String> permissions) {
        PermissionLog.debug("settings result:" + permissions);
    }

    public static void logDenied(Context context, List<String> permissions) {
        PermissionLog.debug("denied after settings:" + permissions);
    }
}
