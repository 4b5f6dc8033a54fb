package com.galdetix.push.common.entity;

/**
 * Reply of the statistic report server.
 */
public class MStatisticResult {
    public boolean data;
    public int errorCode;
    public String errorMessage;

    @Override
    public String toString() {
        return "MStatisticResult{data=" + data + ", errorCode=" + errorCode + ", errorMessage='"
                + errorMessage + "'}";
    }
}
