/*
 * Produces a gradually rising size while a scan runs: each unfinished update adds a random amount
 * scaled to the magnitude of the scanned total, capped at that total, and the finished update
 * snaps to the exact total.
 */
package com.melrevik.libclean.core.base;

public class ScanSizeEstimator {
    private long estimatedSize = 0;

    public long getEstimatedSize() {
        return estimatedSize;
    }

    public void reset() {
        estimatedSize = 0;
    }

    public void updateEstimate(long totalScanned, boolean finished) {
        if (finished) {
            estimatedSize = totalScanned;
        } else {
            // Each step adds 5 to 10 times a unit picked from totalScanned; e.g. at 500,000,000
            // the unit is 100,000, so one call adds 500,000 to 1,000,000.
            if (totalScanned > 1000 * 1000 * 1000) {
                // 加1MB
                estimatedSize += (Math.random() * 5 + 5) * 1000 * 1000;
            } else if (totalScanned > 100 * 1000 * 1000) {
                // 加100KB
                estimatedSize += (Math.random() * 5 + 5) * 100 * 1000;
            } else if (totalScanned > 1000 * 1000) {
                // 加10KB
                estimatedSize += (Math.random() * 5 + 5) * 10 * 1000;
            } else if (totalScanned > 1000) {
                // 加1KB
                estimatedSize += (Math.random() * 5 + 5) * 1000;
            } else {
                // 加10B
                estimatedSize += (Math.random() * 5 + 5) * 10;
            }
            if (estimatedSize > totalScanned) {
                estimatedSize = totalScanned;
            }
        }
    }
}
