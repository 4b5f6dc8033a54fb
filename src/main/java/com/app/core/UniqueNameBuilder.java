/*
 * Builds names as dir, a dot, then prefix plus a process-wide counter, e.g. "cache" and "img" give
 * "cache.img1" first.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicInteger;

public class UniqueNameBuilder {
    private static AtomicInteger sequence = new AtomicInteger(0);

    public static String buildUniqueName(String dir, String prefix) {
        StringBuilder builder = new StringBuilder(16);
        if (null != dir) {
            builder.append(dir);
            builder.append('.');
        }
        if (null != prefix) {
            builder.append(prefix);
            // The mask keeps the number non-negative after overflow; a null prefix takes no
            // number.
            builder.append(sequence.incrementAndGet() & 0x7FFFFFFF);
        }
        return builder.toString();
    }
}
