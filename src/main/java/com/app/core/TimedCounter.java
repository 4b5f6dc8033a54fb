/*
 * Passes count, size and timestamp unchanged to SizedEntry's constructor and adds nothing else.
 */
package com.app.core;

public class TimedCounter extends SizedEntry {


    public TimedCounter(int networkCleanCount, int networkCleanSize, long timeStamp) {
        super(networkCleanCount, networkCleanSize, timeStamp);
    }
}
