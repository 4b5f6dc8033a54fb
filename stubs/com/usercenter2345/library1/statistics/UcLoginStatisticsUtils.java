// Stand-in for the 2345 user center SDK (not served by any registry): login page events are accepted and dropped.
package com.usercenter2345.library1.statistics;

public class UcLoginStatisticsUtils {

    public static void sendLoginPageEvent(String page, String source, String event) {
    }
}
