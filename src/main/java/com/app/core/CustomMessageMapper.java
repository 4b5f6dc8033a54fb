/*
 * Copies the display type, message id and custom text of a push message into a custom message
 * model. The extra map is serialized to JSON with Gson.
 */
package com.app.core;

import com.google.gson.Gson;
import com.galdetix.push.common.entity.MCustomMessage;
import com.umeng.message.entity.UMessage;

public class CustomMessageMapper {
    public static MCustomMessage toCustomMessage(UMessage message){
        MCustomMessage model = new MCustomMessage();
        if (message != null) {
            model.contentType = message.display_type;
            model.messageId = message.msg_id;
            model.message = message.custom;
            // Serialization errors are ignored and leave extra unset. A null message returns an
            // empty model.
            try {
                Gson gson = new Gson();
                model.extra = gson.toJson(message.extra).toString();
            }catch (Exception e){

            }
        }

        return model;
    }
}
