/*
 * Configures and starts Fresco, and can log heap use. init creates the trimmable list and builds a
 * pipeline config with RGB_565 bitmaps, BitmapCacheSupplier's limits, downsampling, and a registry
 * that records registered MemoryTrimmable objects. It then calls Fresco.initialize. When
 * memoryLogEnabled is true at init, it also creates a main-thread handler and a logging task,
 * which scheduleMemoryLog starts and cancelMemoryLog stops.
 */
package com.zenretec.library.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePipelineHelper {
    /**
     * Must keep the value it had when init ran: handler and memoryLogTask exist only if it was
     * true then, and schedule and cancel use them whenever it is true.
     */
    private static boolean memoryLogEnabled=false;
    private static Handler handler;
    private static Runnable memoryLogTask;
    private static String TAG = "Pipeline";


    public static void scheduleMemoryLog() {
        if (memoryLogEnabled) {
            // The task re-posts itself after logging, so one call logs once a second until
            // cancelMemoryLog removes the pending post.
            handler.postDelayed(memoryLogTask, 1000);
        }
    }

    static void logMemory() {
        logHeapUsage();
    }

    private static void appendMb(StringBuilder s, long bytes) {
        if (s == null) {
            return;
        }
        // Divides by 1,048,576 and keeps one decimal, so 3,670,016 bytes prints as 3.5 MB, using
        // the default locale's decimal mark.
        s.append(String.format(Locale.getDefault(), "%.1f MB", bytes / 1048576f));
    }

    public static Supplier<MemoryCacheParams> createBitmapCacheSupplier(
            Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        return new BitmapCacheSupplier(activityManager);
    }

    public static void cancelMemoryLog() {
        if (memoryLogEnabled) {
            handler.removeCallbacks(memoryLogTask);
        }
    }

    private static List<MemoryTrimmable> trimmables;

    private static MemoryTrimmableRegistry createMemoryTrimmableRegistry() {
        return new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                Log.i(TAG, "fresco registerMemoryTrimmable:" + trimmable);
                trimmables.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                Log.i(TAG, "fresco unregisterMemoryTrimmable:" + trimmable);
                trimmables.remove(trimmable);
            }
        };
    }

    public static void init(Context context) {
        // The list is created before the registry is handed to Fresco, because every registration
        // adds to it.
        trimmables = new ArrayList<>();
        ImagePipelineConfig.Builder configBuilder =
                ImagePipelineConfig.newBuilder(context)
                        .setBitmapsConfig(Bitmap.Config.RGB_565)
                        .setBitmapMemoryCacheParamsSupplier(createBitmapCacheSupplier(context));
        // Lets Fresco honour ResizeOptions by downsampling during decode, such as the options set
        // by DraweeImageLoader.loadResized.
        configBuilder.setDownsampleEnabled(true);
        configBuilder.setMemoryTrimmableRegistry(createMemoryTrimmableRegistry());
        Fresco.initialize(context, configBuilder.build());

        // Periodic heap logging, only set up when enabled
        if (memoryLogEnabled) {
            handler = new Handler(Looper.getMainLooper());
            memoryLogTask = new Runnable() {
                @Override
                public void run() {
                    logMemory();
                    scheduleMemoryLog();
                }
            };
        }
    }

    private static void logHeapUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Used Java heap is total allocated minus free. The native figure is the native heap's
        // total size, not the part in use.
        long usedBytes = runtime.totalMemory() - runtime.freeMemory();
        StringBuilder sb = new StringBuilder(1024);
        sb.append("Heap:");
        sb.append("JVM使用的大小: ");
        appendMb(sb, usedBytes);

        sb.append(" ,native: ");
        appendMb(sb, Debug.getNativeHeapSize());

        String result = sb.toString();
        Log.i(TAG, result);
    }


}
