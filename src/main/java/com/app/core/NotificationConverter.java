/*
 * Copies a JPush NotificationMessage field by field into the push SDK's own MNotificationMessage,
 * then tags the copy with a fixed push-channel name and the current JPush registration ID.
 */
package com.app.core;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.sdk.PushSdkManager;

public class NotificationConverter {
    public static MNotificationMessage convert(NotificationMessage nmsg) {
        MNotificationMessage message = new MNotificationMessage();
        // A null input still yields a fresh, empty MNotificationMessage rather than null, so the
        // result never needs a null check.
        if (nmsg != null) {
            message.appkey = nmsg.appkey;
            message.msgId = nmsg.msgId;
            message.context = nmsg.context;
            message.notificationContent = nmsg.notificationContent;
            message.notificationAlertType = nmsg.notificationAlertType;
            message.notificationTitle = nmsg.notificationTitle;
            message.notificationSmallIcon = nmsg.notificationSmallIcon;
            message.notificationLargeIcon = nmsg.notificationLargeIcon;
            message.notificationExtras = nmsg.notificationExtras;
            message.notificationStyle = nmsg.notificationStyle;
            message.notificationBuilderId = nmsg.notificationBuilderId;
            message.notificationBigText = nmsg.notificationBigText;
            message.notificationBigPicPath = nmsg.notificationBigPicPath;
            message.notificationInbox = nmsg.notificationInbox;
            message.notificationPriority = nmsg.notificationPriority;
            message.notificationCategory = nmsg.notificationCategory;
            message.notificationId = nmsg.notificationId;
            message.developerArg0 = nmsg.developerArg0;
            message.platform = nmsg.platform;
            message.appId = nmsg.appId;
            message.notificationType = nmsg.notificationType;
            message.notificationChannelId = nmsg.notificationChannelId;
            message.pushChannel = "jiguang";
            // The registration ID is not taken from the message. JPush supplies it anew on each
            // call, using the Application that PushSdkManager holds.
            message.regId = JPushInterface.getRegistrationID(PushSdkManager.getInstance().getApplication());
        }
        return message;
    }
}
