package com.app.core;

/**
 * The TimedTitle class represents a Title instance which has timestamp.
 */
public class TimedTitle {
    public String title;
    /**
     * The constructor does not set this, so it stays 0 until assigned.
     */
    public long timestamp;

    public TimedTitle(String title) {
        this.title = title;
    }
}
