// Stand-in for the Getui push SDK (not served by any registry): registers nothing, delivers nothing.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTCmdMessage {
    private String taskId;
    private String messageId;
    private String payloadId;
    private byte[] payload;

    public String getTaskId() { return taskId; }
    public String getMessageId() { return messageId; }
    public String getPayloadId() { return payloadId; }
    public byte[] getPayload() { return payload; }
}
