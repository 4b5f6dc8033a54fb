package com.app.core;

import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.sdk.PushSdkManager;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

public class NotificationMessageMapper {
    /**
     * A null message yields an empty model rather than null.
     */
    public static MNotificationMessage toNotificationMessage(UMessage message) {
        MNotificationMessage model = new MNotificationMessage();
        if (message != null) {
            model.msgId = message.msg_id;
            model.notificationTitle = message.title;
            model.notificationContent = message.text;
            try {
                model.notificationExtras = new Gson().toJson(message.extra);
            } catch (Exception e) {
            }
            model.pushChannel = "umeng";
            if (PushSdkManager.getInstance().getApplication() != null) {
                model.regId = PushAgent.getInstance(PushSdkManager.getInstance().getApplication())
                        .getRegistrationId();
            }
        }
        return model;
    }
}
