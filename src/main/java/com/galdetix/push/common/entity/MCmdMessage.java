package com.galdetix.push.common.entity;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Result of a push command, such as a failed registration.
 */
public class MCmdMessage implements Serializable {
    public int cmd;
    public int errorCode;
    public String msg;
    public transient Bundle extra;

    @Override
    public String toString() {
        return "MCmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
