/*
 * Copies the task id, message id, content, title, app id and client id of an incoming push
 * notification into the app's own message type, and tags the message with a fixed push-channel
 * name.
 */
package com.app.core;

import com.igexin.sdk.message.GTNotificationMessage;
import com.galdetix.push.common.entity.MNotificationMessage;

public class NotificationMessageConverter {

    public static MNotificationMessage convert(GTNotificationMessage gtMessage) {
        MNotificationMessage msg = new MNotificationMessage();
        // A null input still returns a new, unfilled message rather than null.
        if (gtMessage != null) {
            msg.taskId = gtMessage.getTaskId();
            msg.msgId = gtMessage.getMessageId();
            msg.notificationContent = gtMessage.getContent();
            msg.notificationTitle = gtMessage.getTitle();
            msg.appId = gtMessage.getAppid();
            msg.pushChannel = "getui";
            msg.regId = gtMessage.getClientId();
        }

        return msg;
    }
}
