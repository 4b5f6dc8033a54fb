/*
 * Receives, after a permission request, the denied and required requests and whether the request
 * may be interrupted.
 */
package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.bean.PermissionRequest;

public interface IPermissionCallback {

    void onRequestPermissionResult(PermissionRequest[] deniedPermissions,
                                   PermissionRequest[] mustPermissions,
                                   boolean canInterruptRequest);
}
