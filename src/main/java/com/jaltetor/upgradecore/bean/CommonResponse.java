package com.jaltetor.upgradecore.bean;

/**
 * The update server's answer: a status code, a message and the update config.
 */
public class CommonResponse {
    private int code;
    private String msg;
    private UnityUpdateResponse data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UnityUpdateResponse getData() {
        return data;
    }
}
