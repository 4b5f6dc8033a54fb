/*
 * Starts and cancels device vibration through the system Vibrator service. Each start call fetches
 * the service into the shared static field, and cancelVibration acts on that field, so cancelling
 * before any start does nothing.
 */
package com.zenretec.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    /**
     * Holds the last service fetched; a start call with a null context returns early and leaves
     * the previous value in place.
     */
    private static Vibrator vibrator;

    /**
     * 以模式开始震动
     *
     * @param pattern 震动模式，停止时长与震动时长交替排列
     * @param repeat  重复开始的下标，-1表示不重复
     */
    public static void vibratePattern(Context context, long[] pattern, int repeat) {
        if (context == null) {
            return;
        }

        // Re-fetched on every call, so cancelVibration always targets the most recently used
        // service.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat);
        }


    }

    /**
     * 定时长开始震动
     *
     * @param milliseconds 毫秒
     */
    public static void vibrate(Context context, int milliseconds) {
        if (context == null) {
            return;
        }

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);


        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }

    }

    /**
     * 取消震动
     * <p>
     * 添加震动必须添加权限
     * </p>
     * <p>
     * {@code <uses-permission android:name="android.permission.VIBRATE" />}
     * </p>
     */
    public static void cancelVibration() {


        if (vibrator != null) {
            vibrator.cancel();
        }

    }


}
