// Stand-in for the 2345 statistics SDK (not served by any registry): small helpers.
package com.statistic2345.util;

import android.os.Build;
import android.util.Log;

public class WlbUtilities {

    public static final boolean ATLEAST_API_29 = Build.VERSION.SDK_INT >= 29;

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
