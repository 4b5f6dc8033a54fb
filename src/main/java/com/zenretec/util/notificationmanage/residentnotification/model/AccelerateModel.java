package com.zenretec.util.notificationmanage.residentnotification.model;

/**
 * Stored times of the notification-bar speedup: the last speedup and when each daily tip was
 * shown.
 */
public interface AccelerateModel {

    long getInfoShowTime(String daysCount);

    boolean setInfoShowTime(String daysCount, long time);

    long getPreviousAccTime();

    boolean setPreviousAccTime(long time);
}
