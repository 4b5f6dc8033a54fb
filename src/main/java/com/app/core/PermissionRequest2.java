/*
 * Requests the notification permission by logging the request through the inherited checker, then
 * starting the inherited request with code 1 for the given activity.
 */
package com.app.core;

import android.app.Activity;

/**
 * 通知权限请求requester
 */
public class PermissionRequest2 extends PermissionRequester<NotificationPermissionChecker> {
    public PermissionRequest2(NotificationPermissionChecker notificationPermissionChecker) {
        super(notificationPermissionChecker);
    }

    @Override
    public void requestPermission(Activity activity) {
        NotificationStatusLogger.logRequest(checker);
        request.startRequest(activity, 1);
    }
}
