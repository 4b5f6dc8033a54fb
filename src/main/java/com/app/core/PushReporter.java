package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Tells JPush that a notification was opened.
 */
public class PushReporter {

    public static void reportNotificationOpened(Context context, String msgId) {
        if (context == null || TextUtils.isEmpty(msgId)) {
            return;
        }
        try {
            JPushInterface.reportNotificationOpened(context, msgId);
        } catch (Throwable e) {
            PushLogger.debug("reportNotificationOpened error: " + e);
        }
    }

    public static void reportNotificationOpenedWithByte(Context context, String msgId, byte romType) {
        if (context == null || TextUtils.isEmpty(msgId)) {
            return;
        }
        try {
            JPushInterface.reportNotificationOpened(context, msgId, romType);
        } catch (Throwable e) {
            PushLogger.debug("reportNotificationOpened error: " + e);
        }
    }
}
