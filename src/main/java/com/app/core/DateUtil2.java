/*
 * Formats the current time as a six-digit yyMMdd stamp in the default time zone.
 */
package com.app.core;

import java.text.SimpleDateFormat;

public class DateUtil2 {
    public static String getDateStamp() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyMMdd");
        return format1.format(System.currentTimeMillis());
    }
}
