package com.app.core;

/**
 * Constants for various unit of file size.
 */
public class SizeUnits {

    /**
     * Binary units: MB is 1,048,576 bytes. The constants are long, so 3 * GB (3,221,225,472) stays
     * exact instead of overflowing int.
     */
    public static final long KB = 1024L;
    public static final long MB = 1024L * 1024L;
    public static final long GB = 1024L * 1024L * 1024L;

    private SizeUnits() {
        //don't instantiate, static use only
    }
}
