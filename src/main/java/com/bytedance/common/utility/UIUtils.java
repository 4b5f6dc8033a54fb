package com.bytedance.common.utility;

import android.content.Context;
import android.util.DisplayMetrics;

public final class UIUtils {

    /**
     * "heightxwidth" in pixels, as the log server takes it.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels + "x" + dm.widthPixels;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float dip2Px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
