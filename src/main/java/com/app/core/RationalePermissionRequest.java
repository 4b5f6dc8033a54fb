package com.app.core;

import com.galdetix.epermission.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the system for every permission of the request without checking first; the callback may
 * show its rationale before the prompt.
 */
public class RationalePermissionRequest extends PermissionRequest3 {

    public RationalePermissionRequest(PermissionRequester2 host) {
        super(host);
    }

    @Override
    public void checkAndRequest() {
        if (permissions == null || permissions.length == 0 || host == null) {
            if (callback != null) {
                callback.onPermissionsGranted(null);
            }
            return;
        }
        deniedPermissions = new ArrayList<>(Arrays.asList(permissions));
        alwaysDeniedPermissions = new ArrayList<>();
        PermissionCallback callback = this.callback;
        if (callback == null || !callback.onShowRationale(context, deniedPermissions, this)) {
            execute();
        }
    }
}
