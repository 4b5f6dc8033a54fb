// Stand-in for the Getui push SDK (not served by any registry): registers nothing, delivers nothing.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTCmdMessage {
    private String taskId;
    private String messageId;
    private String title;
    private String content;

    public String getTaskId() { return taskId; }
    public String getMessageId() { return messageId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
}
