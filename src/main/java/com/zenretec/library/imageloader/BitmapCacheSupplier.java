/*
 * Supplies Fresco's bitmap memory cache limits. get sizes the total byte budget from the app's
 * memory class (the per-app heap limit in MB reported by ActivityManager), caps the cache at 256
 * entries, and leaves the eviction queue and single-entry limits at Integer.MAX_VALUE.
 */
package com.zenretec.library.imageloader;

import android.app.ActivityManager;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class BitmapCacheSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 256;
    private static final int MAX_EVICTABLE_ENTRIES = Integer.MAX_VALUE;
    private static final int MAX_EVICTABLE_SIZE = Integer.MAX_VALUE;
    private static final int MAX_ENTRY_SIZE = Integer.MAX_VALUE;

    private final ActivityManager activityManager;

    public BitmapCacheSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    // Fixed sizes on small heaps, otherwise a quarter of the memory class
    private int computeBitmapCacheSize() {
        int memoryClassBytes = activityManager.getMemoryClass() * (1024 * 1024);
        int maxCacheSize = Math.min(memoryClassBytes, Integer.MAX_VALUE);
        // The thresholds compare bytes: a 24 MB class gives 8 MB, a 48 MB class (50,331,648 bytes)
        // gives 10 MB, and a 256 MB class gives 268,435,456 / 4 = 64 MB.
        if (maxCacheSize < 32 * 1024 * 1024) {
            return 4 * 1024 * 1024 * 2;
        } else if (maxCacheSize < 64 * 1024 * 1024) {
            return 5 * 1024 * 1024 * 2;
        } else {
            return maxCacheSize / 4;
        }
    }

    @Override
    public MemoryCacheParams get() {
        Log.i("jdoe", "image bitmap cache size is :" + computeBitmapCacheSize());
        return new MemoryCacheParams(computeBitmapCacheSize(), MAX_CACHE_ENTRIES, MAX_EVICTABLE_SIZE,
                MAX_EVICTABLE_ENTRIES, MAX_ENTRY_SIZE);
    }
}
