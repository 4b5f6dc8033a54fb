/*
 * Copies the fields of a push GTTransmitMessage into a new MCustomMessage. A null input yields an
 * empty MCustomMessage, never null.
 */
package com.app.core;

import com.igexin.sdk.message.GTTransmitMessage;
import com.galdetix.push.common.entity.MCustomMessage;

public class TransmitMessageMapper {

    public static MCustomMessage toCustomMessage(GTTransmitMessage transmitMessage){
        MCustomMessage message = new MCustomMessage();
        if(transmitMessage != null){
            message.appId = transmitMessage.getAppid();
            message.messageId = transmitMessage.getMessageId();
            // The payload bytes are turned into the extra string using the platform default
            // charset.
            message.extra = new String(transmitMessage.getPayload());
            message.taskId = transmitMessage.getTaskId();
            message.payloadId = transmitMessage.getPayloadId();
        }
        return message;
    }
}
