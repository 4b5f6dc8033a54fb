/*
 * Requests a notification-listener permission from an activity, first marking its key as requested
 * with NotificationStatusLogger and then calling request with code 1.
 */
package com.app.core;

import android.app.Activity;

public class ActivityPermissionRequest extends PermissionRequester<NotificationListenerPermission> {
    public ActivityPermissionRequest(NotificationListenerPermission permission) {
        super(permission);
    }

    @Override
    public void requestPermission(Activity activity) {
        NotificationStatusLogger.markRequested(permissionKey);
        permission.request(activity, 1);
    }
}
