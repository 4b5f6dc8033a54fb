// Stand-in for the 2345 user center SDK (not served by any registry): the SDK's log.
package com.usercenter2345.library1.util;

import android.util.Log;

public class UcLog {

    private static final String TAG = "UserCenter";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
