package com.galdetix.permissionsdk.callback;

public interface IPermissionSingleCheckCallback {

    /**
     * @param scene the miss count that led to this result
     */
    void onCheckResult(String permission, int scene, boolean granted);
}
