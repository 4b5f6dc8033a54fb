package com.galdetix.epermission.callback;

/**
 * Result of a special permission request (notification access, notification listener).
 */
public interface PermissionListener {

    void onGranted();

    void onDenied();
}
