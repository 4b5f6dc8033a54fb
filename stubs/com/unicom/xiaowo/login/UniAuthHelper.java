// Stand-in for the China Unicom one-tap sign-in SDK (not served by any registry): nobody is signed in.
package com.unicom.xiaowo.login;

import android.content.Context;
import android.util.Log;

public class UniAuthHelper {

    private static final String TAG = "UniAuthHelper";

    private static UniAuthHelper instance;

    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UniAuthHelper();
        }
        return instance;
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
