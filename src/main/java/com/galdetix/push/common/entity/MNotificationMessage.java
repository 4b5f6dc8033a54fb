package com.galdetix.push.common.entity;

import java.io.Serializable;

/**
 * A notification of any channel; pushChannel names the channel it came from.
 */
public class MNotificationMessage implements Serializable {
    public String appkey;
    public String appId;
    public String msgId;
    public String taskId;
    public String regId;
    public String pushChannel;
    public String context;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
    public int notificationAlertType;
    public String notificationSmallIcon;
    public String notificationLargeIcon;
    public int notificationStyle;
    public int notificationBuilderId;
    public String notificationBigText;
    public String notificationBigPicPath;
    public String notificationInbox;
    public int notificationPriority;
    public String notificationCategory;
    public int notificationId;
    public int notificationType;
    public String notificationChannelId;
    public String developerArg0;
    public int platform;

    @Override
    public String toString() {
        return "MNotificationMessage{msgId='" + msgId + "', pushChannel='" + pushChannel
                + "', notificationTitle='" + notificationTitle + "', notificationContent='"
                + notificationContent + "', notificationExtras='" + notificationExtras
                + "', platform=" + platform + "}";
    }
}
