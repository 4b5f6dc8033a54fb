/*
 * Millisecond durations for one second, minute, hour and day, each built from the previous one, so
 * DAY is 86,400,000.
 */
package com.zenretec.util;

/**
 * <p>时间常量</p>
 */
public class TimeConstants {

    /**
     * 毫秒常量1秒
     */
    public static final long SECOND = 1000L;
    /**
     * 毫秒常量1分钟
     */
    public static final long MINUTE = SECOND * 60;
    /**
     * 毫秒常量1小时
     */
    public static final long HOUR = MINUTE * 60;
    /**
     * 毫秒常量1天
     */
    public static final long DAY = HOUR * 24;

    private TimeConstants() {
    }
}
