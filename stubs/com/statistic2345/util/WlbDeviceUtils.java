// Stand-in for the 2345 statistics SDK (not served by any registry): the screen's resolution.
package com.statistic2345.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class WlbDeviceUtils {

    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
