// Stand-in for the Getui push SDK (not served by any registry): the result of a feedback; the stand-in delivers none.
package com.igexin.sdk.message;

public class FeedbackCmdMessage {

    private String actionId;
    private String taskId;
    private String result;

    public String getActionId() {
        return actionId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getResult() {
        return result;
    }
}
