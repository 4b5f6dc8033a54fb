package com.zenretec.library.util.statistic;

/**
 * An event name with its kind: StatisticSpec.STATISTIC_EVENT_EVENT_TYPE or
 * STATISTIC_EVENT_MESSAGE_TYPE.
 */
public class PushEvent {

    private final int type;
    private final String postEvent;

    public PushEvent(int type, String postEvent) {
        this.type = type;
        this.postEvent = postEvent;
    }

    public int getType() {
        return type;
    }

    public String getPostEvent() {
        return postEvent;
    }
}
