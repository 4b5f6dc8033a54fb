/*
 * Polls event verification for one tag once a second through NetApi.verifyEvent and counts
 * consecutive failures.
 */
package com.bytedance.bdtracker;

public class EventVerifyTask extends BaseTask {
    public final String eventTag;
    public int failCount = 0;

    public EventVerifyTask(TaskManager manager, String tag) {
        super(manager);
        eventTag = tag;
    }

    @Override
    public String getName() {
        return "RangersEventVerify";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public long getInterval() {
        return 1000L;
    }

    @Override
    public long[] getIntervals() {
        return new long[] { 1000L };
    }

    /**
     * Always returns true, whatever the result. A success resets failCount; the fourth failure in
     * a row (count 4 > 3), and every failure after it, calls
     * com.bytedance.applog.OooO00o.o00000Oo(false, eventTag).
     */
    @Override
    public boolean doWork() {
        final boolean success = NetApi.verifyEvent(null, eventTag);
        if (success) {
            failCount = 0;
        } else {
            failCount ++;
        }
        if (failCount > 3) {
            com.bytedance.applog.OooO00o.o00000Oo(false, eventTag);
        }
        return true;
    }

}
