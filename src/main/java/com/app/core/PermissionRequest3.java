/*
 * Runs a runtime-permission request in stages. checkAndRequest asks the host which permissions are
 * denied, stores those lists, lets the callback show a rationale, and otherwise calls execute.
 * execute defers to the base class on Android M and later, and otherwise dispatches an empty
 * result. dispatchResult aligns the system result with the requested permissions, lets the host
 * classify it, records denials and grants, and forwards the outcome to the callback. The denied
 * lists stored by checkAndRequest feed notifyDenied, requestPermission and dispatchResult, so
 * checkAndRequest must run first.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.galdetix.epermission.callback.PermissionCallback;

import java.util.List;

public class PermissionRequest3 extends PermissionRequestBuilder<PermissionRequester2> {

    protected List<String> deniedPermissions;
    protected List<String> alwaysDeniedPermissions;

    public PermissionRequest3(PermissionRequester2 host) {
        super(host);
    }

    @Override
    public void notifyDenied() {
        // Reports the lists saved by the most recent host denial through MainThread.post; both are
        // null before any denial.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPermissionsDenied(deniedPermissions,
                            alwaysDeniedPermissions);
                }
            }
        });
    }

    @Override
    public void checkAndRequest() {
        // With no permissions to ask for or no host, success is reported at once with a null
        // granted list and no request is made.
        if (permissions == null || permissions.length == 0 || host == null) {
            if (callback != null) {
                callback.onPermissionsGranted(null);
            }
            return;
        }

        host.request(new PermissionCallback() {
            @Override
            public void onPermissionsDenied(List<String> deniedPermissions,
                                            List<String> alwaysDeniedPermissions) {
                PermissionRequest3.this.deniedPermissions = deniedPermissions;
                PermissionRequest3.this.alwaysDeniedPermissions = alwaysDeniedPermissions;

                // If onShowRationale returns true, execute is not called here and this request is
                // handed to the callback. With no callback or a false return, the flow continues
                // immediately.
                if (callback == null || !callback.onShowRationale(context,
                        deniedPermissions, PermissionRequest3.this)) {
                    execute();
                }
            }

            @Override
            public void onPermissionsGranted(List<String> grantedPermissions) {
                if (callback != null) {
                    callback.onPermissionsGranted(grantedPermissions);
                }
            }
        });
    }

    @Override
    public void dispatchResult(final String[] permissions, final int[] grantResults) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Results are realigned to permissions order. Entries missing from the system
                // result stay 0, which equals PERMISSION_GRANTED; with null arrays every entry
                // reads as granted.
                final String[] requested = PermissionRequest3.this.permissions;
                final int[] realGrantResults = new int[requested.length];
                if (permissions != null && grantResults != null) {
                    // Example: requested {CAMERA, SMS} and system result {SMS} with [-1] give [0,
                    // -1]. CAMERA then reads as granted.
                    for (int i = 0; i < requested.length; i++) {
                        String permission = requested[i];

                        for (int j = 0; j < permissions.length; j++) {
                            if (permission.equals(permissions[j])) {
                                realGrantResults[i] = grantResults[j];
                                break;
                            }
                        }
                    }
                }

                // The host receives the aligned results and answers through one of the two methods
                // below.
                host.onRequestPermissionsResult(realGrantResults, new PermissionCallback() {
                    @Override
                    public void onPermissionsDenied(List<String> denyPermission,
                                                    List<String> alwaysDeniedPermissions) {
                        // Only permissions in the earlier denied set are recorded. If
                        // checkAndRequest saw no denial, nothing is marked.
                        if (deniedPermissions != null) {
                            for (String permission : denyPermission) {
                                if (deniedPermissions.contains(permission)) {
                                    PermissionRecorder.markDenied(context, permission);
                                }
                            }

                            for (String permission : alwaysDeniedPermissions) {
                                if (deniedPermissions.contains(permission)) {
                                    PermissionRecorder.markAlwaysDenied(context, permission);
                                }
                            }
                        }

                        if (callback != null) {
                            callback.onPermissionsDenied(denyPermission,
                                    alwaysDeniedPermissions);
                        }
                    }

                    @Override
                    public void onPermissionsGranted(List<String> grantedPermissions) {
                        // On grant, every permission from the earlier denied set is marked
                        // granted, since requestPermission asked for exactly that set.
                        if (deniedPermissions != null) {
                            PermissionRecorder.markGranted(context, deniedPermissions);
                        }

                        if (callback != null) {
                            callback.onPermissionsGranted(grantedPermissions);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void execute() {
        // Before Android M, permissions are granted at install time. Dispatching null arrays makes
        // the alignment report every permission as 0, which means granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.execute();
        } else {
            dispatchResult(null, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermission(Activity activity) {
        try {
            // Requests only the previously denied permissions, with request code 1, after marking
            // them as requested. A null activity or no prior denial does nothing, and exceptions
            // are printed and dropped.
            if (activity != null && deniedPermissions != null) {
                PermissionRecorder.markRequested(context, deniedPermissions);
                activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions
                        .size
                                ()]), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
