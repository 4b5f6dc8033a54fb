package com.zenretec.library.util;

import rx.Subscriber;

/**
 * Null and state checks that let callers return early.
 */
public class GuardUtil {

    private GuardUtil() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isAnyNull(Object... objects) {
        if (objects == null) {
            return true;
        }
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAllNotNull(Object... objects) {
        return !isAnyNull(objects);
    }

    public static boolean isInvalid(Object... objects) {
        return isAnyNull(objects);
    }

    public static boolean shouldSkip(Object object) {
        return object == null;
    }

    public static boolean isUnsubscribed(Subscriber<?> subscriber) {
        return subscriber == null || subscriber.isUnsubscribed();
    }
}
