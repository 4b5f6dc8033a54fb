/*
 * Computes device memory use as a percentage of total RAM, keeps the result for up to 30 seconds,
 * and announces each new value as a Counter event on the default EventBus. getMemoryUsagePercent
 * takes the total from the first line of /proc/meminfo (getTotalMemory) and the free amount from
 * ActivityManager (getAvailableMemory). setMemoryUsagePercent writes a value from outside into the
 * same cache, and resetMemoryUsage clears it so the next read recomputes. The cache fields are
 * touched only inside synchronized methods of the single instance, and events go to the main
 * looper 500 ms later.
 */
package com.zenretec.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.core.Counter;
import com.zenretec.library.util.IoUtils;

import java.io.BufferedReader;
import java.io.FileReader;

import org.greenrobot.eventbus.EventBus;

public class MemoryMonitor {
    private static volatile MemoryMonitor instance;
    private static final long CACHE_INTERVAL_MS = 30000;
    /**
     * 0 means "no cached value": a cache hit also needs a positive percent, so a real 0% reading
     * is recomputed on every call.
     */
    private int cachedPercent = 0;
    private long lastUpdateTime = 0;

    /**
     * Bound to the main looper, so events are posted on the main thread whichever thread asks for
     * the percentage.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private MemoryMonitor() {
    }

    /**
     * A null context yields 0 available bytes, which makes the usage 100% in
     * getMemoryUsagePercent.
     */
    private long getAvailableMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Double-checked locking; the volatile field lets a thread that skips the lock see a fully
     * built instance.
     */
    public static MemoryMonitor getInstance() {
        if (instance == null) {
            synchronized (MemoryMonitor.class) {
                if (instance == null) {
                    instance = new MemoryMonitor();
                }
            }
        }
        return instance;
    }

    public long getTotalMemory() {
        long totalMemory = 0;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 128);
            String line = bufferedReader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // Cuts the line at "MemTotal:"; if that label is missing, indexOf gives -1,
                // substring throws, and the catch leaves the result at 0.
                line = line.substring(line.indexOf("MemTotal:"));
                // Strips every non-digit and converts kB to bytes, e.g. "MemTotal: 3906268 kB"
                // gives 3906268 * 1024 = 4000018432. The 1024L keeps the multiplication in long,
                // so it cannot overflow int.
                totalMemory = Integer.parseInt(line.replaceAll("\\D+", "")) * 1024L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
        return totalMemory;
    }

    @SuppressLint("RESOURCE_LEAK")
    public synchronized int getMemoryUsagePercent(Context context) {
        if (System.currentTimeMillis() - lastUpdateTime < CACHE_INTERVAL_MS && cachedPercent > 0) {
            return cachedPercent;
        }

        try {
            long totalMemory = getTotalMemory();
            // A total of 0 means /proc/meminfo could not be read; the cache stays as it was and
            // the old value, possibly 0, is returned.
            if (totalMemory != 0) {
                long availableMemory = getAvailableMemory(context);

                // Float division, then truncation, e.g. total 4000000000 and available 1000000000
                // give (3000000000 / 4000000000) * 100 = 75.
                final int usagePercent = (int) (((float) (totalMemory - availableMemory) / totalMemory) * 100);

                // An event is queued only when the value changes. Each runnable captures its own
                // value, so two quick changes post two events in order.
                if (usagePercent != cachedPercent && handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new Counter(usagePercent));
                        }
                    }, 500);
                }
                cachedPercent = usagePercent;
                lastUpdateTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedPercent;
    }

    /**
     * Values of 0 or below are ignored and neither change the cache nor post an event.
     */
    public synchronized void setMemoryUsagePercent(final int percent) {
        if (percent > 0) {
            if (cachedPercent != percent && handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new Counter(percent));
                    }
                }, 500);
            }
            cachedPercent = percent;
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * After this, the next getMemoryUsagePercent recomputes, and any nonzero result differs from
     * 0, so it posts an event.
     */
    public synchronized void resetMemoryUsage() {
        cachedPercent = 0;
        lastUpdateTime = 0;
    }
}
