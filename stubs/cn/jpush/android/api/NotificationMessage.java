// Stand-in for the JPush SDK (not served by any registry): registers nothing, delivers nothing.
package cn.jpush.android.api;

public class NotificationMessage {
    public String appkey;
    public String appId;
    public String msgId;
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
}
