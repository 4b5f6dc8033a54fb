package com.zalbevan.protocol.core;

/**
 * 竞价相关信息
 */
public interface ICloudBidding {
    /**
     * The level is returned as a String, not a number.
     */
    String getECPMLevel();
}
