/*
 * Checks and requests the app's notification permission. canRequest reads the current state in a
 * way that depends on the platform version and logs both the check and its result.
 * requestPermissions reports granted or denied to the listener from that state without showing any
 * prompt. execute wraps this checker in a PermissionRequest2 and starts it, and startRequest opens
 * the system notification settings so the caller gets a result for requestCode.
 */
package com.app.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class NotificationPermissionChecker extends PermissionRequest<PermissionRequest2> {

    public NotificationPermissionChecker(Context context) {
        super(context);
    }

    @Override
    public void requestPermissions(com.galdetix.epermission.callback.PermissionListener callback) {
        if (callback == null) {
            return;
        }
        // The result is granted only when notifications are already enabled. If logRequest or
        // onGranted throws, onDenied is called.
        if (canRequest()) {
            try {
                NotificationStatusLogger.logRequest(context);
                callback.onGranted();
            } catch (Exception e) {
                callback.onDenied();
            }
        } else {
            NotificationStatusLogger.logRequestFailed(context);
            callback.onDenied();
        }
    }

    @Override
    public boolean canRequest() {
        NotificationStatusLogger.logCheck(context);
        boolean notificationAllowed;
        // Android 7.0 and later ask NotificationManager directly, and a null context or service
        // counts as disabled. Android 4.4 up to 7.0 query the OP_POST_NOTIFICATION app op, and
        // older versions are treated as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = null;
            if (context != null) {
                notificationManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
            }
            if (notificationManager != null) {
                notificationAllowed = notificationManager.areNotificationsEnabled();
            } else {
                notificationAllowed = false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notificationAllowed = AppOpsUtil.isOpAllowed(context,
                    "OP_POST_NOTIFICATION");
        } else {
            notificationAllowed = true;
        }

        if (notificationAllowed) {
            NotificationStatusLogger.logEnabled(context);
        } else {
            NotificationStatusLogger.logDisabled(context);
        }

        return notificationAllowed;
    }

    @Override
    public PermissionRequest2 execute(com.galdetix.epermission.callback.PermissionListener callback) {
        PermissionRequest2 request = new PermissionRequest2(this);
        request.setCallback(callback);
        request.start();
        return request;
    }

    @Override
    public void startRequest(Activity activity, int requestCode) {
        // A negative request code is ignored, because startActivityForResult only delivers a
        // result for codes of zero or more.
        if (activity == null || requestCode < 0) {
            return;
        }
        try {
            // Android 8.0 and later open the app's notification settings page, and older versions
            // open the app details page found by a package: URI. Any failure to start the screen
            // is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                activity.startActivityForResult(intent, requestCode);
            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
        }
    }

}
