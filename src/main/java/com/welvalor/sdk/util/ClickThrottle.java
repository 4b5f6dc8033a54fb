package com.welvalor.sdk.util;

/**
 * Drops clicks that come within 800 ms of the last accepted one.
 */
public class ClickThrottle {

    private static final long INTERVAL_MS = 800;
    private static long lastClickTime;

    public static synchronized boolean isThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
