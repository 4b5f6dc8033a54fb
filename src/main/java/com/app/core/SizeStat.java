/*
 * Mutable holder pairing a byte total with an item count.
 */
package com.app.core;

public class SizeStat {
    public long totalBytes;
    public long itemCount;
}
