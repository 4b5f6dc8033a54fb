package com.app.core;

/**
 * Time spans shared by the file screens.
 */
public class DateUtil {
    /**
     * Files modified within the last three days count as recent.
     */
    public static final long RECENT_WINDOW = 3 * 24 * 60 * 60 * 1000L;
}
