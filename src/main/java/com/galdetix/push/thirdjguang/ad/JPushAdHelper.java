package com.galdetix.push.thirdjguang.ad;

import android.content.Context;

import com.app.core.PushLogger;

import cn.jpush.android.api.JPushInterface;

/**
 * Wrappers of the JPush in-app message calls; failures are only logged.
 */
public class JPushAdHelper {

    private static final String TAG = "JPushAdHelper";

    public static void pullInAppMessage(Context context, int sequence) {
        try {
            JPushInterface.pullInAppMessage(context, sequence);
        } catch (Throwable e) {
            PushLogger.debug(TAG + ", pullInAppMessage: " + e);
        }
    }

    public static void pullInAppMessage(Context context, int sequence, int adType) {
        try {
            JPushInterface.pullInAppMessage(context, sequence, adType);
        } catch (Throwable e) {
            PushLogger.debug(TAG + ", pullInAppMessage: " + e);
        }
    }

    public static void pullInAppMessage(Context context, int sequence, String posId) {
        try {
            JPushInterface.pullInAppMessage(context, sequence, posId);
        } catch (Throwable e) {
            PushLogger.debug(TAG + ", pullInAppMessage: " + e);
        }
    }

    public static void pullInAppMessageWithParams(Context context, int sequence, String posId,
                                                  String event) {
        try {
            JPushInterface.pullInAppMessage(context, sequence, posId, event);
        } catch (Throwable e) {
            PushLogger.debug(TAG + ", pullInAppMessageWithParams: " + e);
        }
    }

    public static void onFragmentResume(Context context, String tag) {
        try {
            JPushInterface.onFragmentResume(context, tag);
        } catch (Throwable e) {
            PushLogger.debug(TAG + ", onFragmentResume: " + e);
        }
    }

    public static void onFragmentPause(Context context, String tag) {
        try {
            JPushInterface.onFragmentPause(context, tag);
        } catch (Throwable e) {
            PushLogger.debug(TAG + ", onFragmentPause: " + e);
        }
    }
}
