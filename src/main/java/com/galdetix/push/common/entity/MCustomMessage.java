package com.galdetix.push.common.entity;

import java.io.Serializable;

/**
 * A pass-through (custom) message of any channel.
 */
public class MCustomMessage implements Serializable {
    public String appId;
    public String messageId;
    public String taskId;
    public String payloadId;
    public String contentType;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "MCustomMessage{messageId='" + messageId + "', message='" + message + "', extra='"
                + extra + "'}";
    }
}
