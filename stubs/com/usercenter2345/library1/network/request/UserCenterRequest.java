// Stand-in for the 2345 user center SDK (not served by any registry): a user center request; the stand-in reaches
// no server, so each one ends in the callback's onError.
package com.usercenter2345.library1.network.request;

import android.os.Handler;
import android.os.Looper;

import com.usercenter2345.library1.network.callback.ThirdPartLoginResultCallback;
import com.usercenter2345.library1.network.callback.UserCallback;

import java.io.IOException;

public class UserCenterRequest {

    private static final String UNREACHABLE = "user center not reachable";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void execute(final ThirdPartLoginResultCallback callback) {
        if (callback != null) {
            handler.post(() -> callback.onError(new IOException(UNREACHABLE)));
        }
    }

    public void execute(final UserCallback callback) {
        if (callback != null) {
            handler.post(() -> callback.onError(new IOException(UNREACHABLE)));
        }
    }
}
