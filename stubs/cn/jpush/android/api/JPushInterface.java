// Stand-in for the JPush SDK (not served by any registry): registers nothing, delivers nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void reportNotificationOpened(Context context, String msgId) {
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
    }

    public static void pullInAppMessage(Context context, int sequence) {
    }

    public static void pullInAppMessage(Context context, int sequence, int adType) {
    }

    public static void pullInAppMessage(Context context, int sequence, String posId) {
    }

    public static void pullInAppMessage(Context context, int sequence, String posId, String event) {
    }

    public static void onFragmentResume(Context context, String tag) {
    }

    public static void onFragmentPause(Context context, String tag) {
    }
}
