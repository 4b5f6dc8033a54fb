package com.galdetix.epermission.callback;

import android.content.Context;

import com.app.core.BaseRequest;

import java.util.List;

/**
 * Result of a runtime permission check or request.
 */
public abstract class PermissionCallback {

    public abstract void onPermissionsGranted(List<String> grantedPermissions);

    public abstract void onPermissionsDenied(List<String> deniedPermissions,
                                             List<String> grantedPermissions);

    /**
     * Called before the system prompt. True means the callback shows its own rationale and
     * continues the request itself.
     */
    public boolean onShowRationale(Context context, List<String> permissions, BaseRequest request) {
        return false;
    }
}
