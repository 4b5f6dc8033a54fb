package com.app.core;

/**
 * Constants for various unit of time.
 */
public class TimeUnits {

    /**
     * Values are in milliseconds, so DAY is 86,400,000. Being long, 30 * DAY (2,592,000,000) stays
     * exact.
     */
    public static final long SECOND = 1000L;
    public static final long MINUTE = 60L * SECOND;
    public static final long HOUR = 60L * MINUTE;
    public static final long DAY = 24L * HOUR;

    private TimeUnits() {
        //don't instantiate, static use only
    }
}
