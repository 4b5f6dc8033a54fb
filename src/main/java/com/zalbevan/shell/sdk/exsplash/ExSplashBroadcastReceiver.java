/*
 * Listens for the ad SDK's exclusive-splash display and dismiss broadcasts, records the outcome in
 * a static flag shared across the process, and forwards that state to the plugin bridge through
 * syncExSplashState.
 */
package com.zalbevan.shell.sdk.exsplash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.shell.BizPluginBridge;

public class ExSplashBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ExSplashBroadcastReceiver";
    /**
     * Boxed so that null means no display or dismiss broadcast has set it yet.
     */
    public static Boolean exSplashShown;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                LogUtil.d(TAG, "action:" + action);
                if (TextUtils.equals(action, "com.huawei.hms.ads.EXSPLASH_DISPLAYED")) {
                    ExSplashBroadcastReceiver.exSplashShown = true;
                    BizPluginBridge.getInstance().syncExSplashState(ExSplashBroadcastReceiver.exSplashShown, "");
                } else if (TextUtils.equals(action, "com.huawei.hms.ads.EXSPLASH_AD_DISMISS")) {
                    Boolean bool = ExSplashBroadcastReceiver.exSplashShown;
                    // Only a flag already stored as false is re-synced here; null or true leaves
                    // both the flag and the bridge unchanged.
                    if (bool != null && !bool) {
                        ExSplashBroadcastReceiver.exSplashShown = false;
                        BizPluginBridge.getInstance().syncExSplashState(ExSplashBroadcastReceiver.exSplashShown, "");
                    }
                    if (context != null) {
                        // The dismiss intent is removed as a sticky broadcast so later
                        // registrations do not receive it again.
                        context.removeStickyBroadcast(intent);
                    }
                }
            } catch (Throwable e) {
                // Any failure, including one from the bridge, is printed and goes no further than
                // onReceive.
                e.printStackTrace();
            }
        }
    }
}
