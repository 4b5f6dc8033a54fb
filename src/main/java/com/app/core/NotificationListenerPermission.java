/*
 * Treats the notification-listener permission as granted when this app's package appears in the
 * secure setting that lists the enabled notification listeners. Each check is reported to
 * PermissionEventRecorder as started and then enabled or disabled. requestPermissions runs that
 * check once and answers the callback at once with granted or denied. execute wraps this object in
 * an ActivityPermissionRequest, attaches the callback, starts it and returns it. startRequest
 * opens the system listener settings screen for a result.
 */
package com.app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galdetix.epermission.callback.PermissionListener;

public class NotificationListenerPermission extends PermissionRequest<ActivityPermissionRequest> {

    public NotificationListenerPermission(Context context) {
        super(context);
    }

    @Override
    public boolean canRequest() {
        // Without a context or below API 18 the permission is treated as granted
        boolean result = true;
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            PermissionEventRecorder.onCheckStart(context);
            // The value is a colon-separated list of flattened component names, such as
            // "pkg.a/pkg.a.Listener:pkg.b/.Svc".
            String rawListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            boolean found = false;
            if (!TextUtils.isEmpty(rawListeners)) {
                String[] listeners = rawListeners.split(":");
                String packageName = context.getPackageName();
                for (String listener : listeners) {
                    // Malformed entries make unflattenFromString return null and are skipped. Only
                    // the package is compared, so any listener service of this app counts.
                    ComponentName cn = ComponentName.unflattenFromString(listener);
                    if (cn != null && TextUtils.equals(packageName, cn.getPackageName())) {
                        found = true;
                        break;
                    }
                }
            }
            // When the setting is null or empty, found stays false, so the check reports disabled.
            result = found;
            if (result) {
                PermissionEventRecorder.onCheckEnabled(context);
            } else {
                PermissionEventRecorder.onCheckDisabled(context);
            }
        }
        return result;
    }

    @Override
    public void requestPermissions(PermissionListener callback) {
        if (callback == null) {
            return;
        }
        // canRequest runs the full check again here, recorder events included.
        if (canRequest()) {
            // If recording the grant or the callback's onGranted throws, the exception is caught
            // and onDenied is called. A callback whose onGranted throws partway through can
            // therefore receive both calls.
            try {
                PermissionEventRecorder.onRequestGranted(context);
                callback.onGranted();
            } catch (Exception e) {
                callback.onDenied();
            }
        } else {
            PermissionEventRecorder.onRequestDenied(context);
            callback.onDenied();
        }
    }

    @Override
    public void startRequest(Activity activity, int requestCode) {
        try {
            // A null activity, a negative request code or an API level below 18 does nothing. Any
            // exception from starting the settings screen, such as no activity handling the
            // intent, is swallowed.
            if (activity != null && requestCode >= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public ActivityPermissionRequest execute(PermissionListener callback) {
        // The request is started before it is returned, so the caller gets an already running
        // request.
        ActivityPermissionRequest request = new ActivityPermissionRequest(this);
        request.setCallback(callback);
        request.start();
        return request;
    }
}
