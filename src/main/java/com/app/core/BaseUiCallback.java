/*
 * Base for UI callbacks whose onMessageRes and onFinish hooks do nothing unless overridden, plus
 * static helpers that turn a null boxed number into zero.
 */
package com.app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.StringRes;

public abstract class BaseUiCallback {
    private MainHandler mainHandler;

    public void onMessageRes(@StringRes int resId) {

    }

    public void onFinish() {

    }

    private static class MainHandler extends Handler {

        MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * For example, toIntOrZero(null) gives 0 and toIntOrZero(7) gives 7.
     */
    public static Integer toIntOrZero(Integer integer) {
        return integer == null ? 0 : integer;
    }

    public static Long toLongOrZero(Long l) {
        return l == null ? 0L : l;
    }
}
