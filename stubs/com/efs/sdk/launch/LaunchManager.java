// Stand-in for Umeng EFS launch tracing (not served by any registry): records nothing.
package com.efs.sdk.launch;

import android.content.Context;

public class LaunchManager {
    public static void onTraceApp(Context application, String point, boolean start) {
    }

    public static void onTracePage(Context page, String point, boolean start) {
    }
}
