/*
 * Opens the push UI activity by its class name, passing an optional bundle as an extra, and logs
 * instead of throwing if the start fails.
 */
package com.galdetix.push.common.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.core.PushLogger;

public class PushActivityHelper {

    private static final String TAG = "PushActivityHelper";
    private static final String  PUSH_ACTIVITY_BUNDLE_KEY = "m_push_activity_bundle";

    public static void startMPushActivity(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.galdetix.pushlibrary.ui.MPushActivity");
            // A context that is not an Activity can only start an activity with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (bundle != null) {
                intent.putExtra(PUSH_ACTIVITY_BUNDLE_KEY, bundle);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            PushLogger.debug(TAG + ", startMPushActivity error: " + e.toString());
        }
    }
}
