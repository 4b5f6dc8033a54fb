// Stand-in for the 2345 user center SDK (not served by any registry): whether a context can still show a screen.
package com.usercenter2345.library1.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {

    public static boolean checkContext(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
