/*
 * Logs the request through NotificationStatusLogger and then asks permissionHandler for
 * permissions with request code 1.
 */
package com.app.core;

import android.app.Activity;

public class PermissionRequester3 extends PermissionRequester<PermissionRequest> {

    public PermissionRequester3(PermissionRequest request) {
        super(request);
    }

    @Override
    public void requestPermission(Activity activity) {
        NotificationStatusLogger.logRequest(request);
        permissionHandler.requestPermissions(activity, 1);
    }
}
