// Stand-in for the 2345 statistics SDK (not served by any registry): the app's client is built with no project name,
// so the default comes back.
package com.statistic2345.util;

import android.content.Context;

public class WlbProjectInfoUtils {

    public static String getProjectName(Context context, String defValue) {
        return defValue;
    }
}
