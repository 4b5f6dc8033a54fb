/*
 * Permission request builder that reports results through the base builder's callback and sends
 * the user to the host's settings screen rather than requesting in place. checkAndRequest lets the
 * callback show a rationale first and otherwise calls execute. requestPermission logs the request
 * and calls host.openSettings. dispatchResult ignores its arrays, hands the host a fresh callback
 * to check again, logs the granted or denied lists it gets back and forwards them.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;

import com.galdetix.epermission.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest4 extends PermissionRequestBuilder<PermissionRequester2> {

    public PermissionRequest4(PermissionRequester2 host) {
        super(host);
    }

    @Override
    public void notifyDenied() {
        // Posted to the main thread so the callback runs there; every requested permission is
        // reported denied and none as forever denied.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPermissionsDenied(Arrays.asList(permissions), new ArrayList<String>());
                }
            }
        });
    }

    @Override
    public void checkAndRequest() {
        Context context = this.context;
        // Without a context or a permission list nothing is shown or requested.
        if (context == null || permissions == null) {
            return;
        }
        if (callback != null) {
            // A true return means the callback handles the rationale itself, so execute is skipped
            // here.
            if (callback.onShowRationale(context, Arrays.asList(permissions), this)) {
                return;
            }
        }
        execute();
    }

    @Override
    public void dispatchResult(String[] permissions, int[] grantResults) {
        host.request(new PermissionCallback() {
            @Override
            public void onPermissionsDenied(List<String> denied, List<String> foreverDenied) {
                // Forever-denied permissions are logged as a result, while ordinary denials go to
                // the separate denied log.
                PermissionRecorder.logResult(context, foreverDenied);
                PermissionRecorder.logDenied(context, denied);
                if (callback != null) {
                    callback.onPermissionsDenied(denied, foreverDenied);
                }
            }

            @Override
            public void onPermissionsGranted(List<String> granted) {
                PermissionRecorder.logResult(context, granted);
                if (callback != null) {
                    callback.onPermissionsGranted(granted);
                }
            }
        });
    }

    @Override
    public void requestPermission(Activity activity) {
        PermissionRecorder.logRequest(context, Arrays.asList(permissions));
        host.openSettings(activity, 1);
    }


}
