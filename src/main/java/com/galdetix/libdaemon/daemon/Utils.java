package com.galdetix.libdaemon.daemon;

import android.util.Log;

public class Utils {

    public static boolean debug = false;

    public static void logger(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
