/*
 * Offers shared executors: a cached thread pool for background work, a main-thread executor for UI
 * work, and one Timer that only delays hand-offs to the pool.
 */
package com.app.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static final Executor mainExecutor = new MainThreadExecutor();

    public static final Timer timer = new Timer();

    public static void execute(Runnable task) {
        cachedThreadPool.execute(task);
    }

    public static void executeDelayedOnPool(final Runnable task, long delayMillis) {
        // The timer thread only queues the task on the pool, so slow tasks don't hold up other
        // delayed tasks sharing that single timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cachedThreadPool.execute(task);
            }
        }, delayMillis);
    }

    public static void executeOnMain(Runnable task) {
        mainExecutor.execute(task);
    }

    public static void executeOnMainDelayed(Runnable task, long delay) {
        // Always true, since the final field is set to a MainThreadExecutor. postDelayed clamps
        // negative delays to 0.
        if (mainExecutor instanceof MainThreadExecutor) {
            ((MainThreadExecutor) mainExecutor).postDelayed(task, delay);
        }
    }

    private static class MainThreadExecutor implements Executor {

        private Handler handler;

        private MainThreadExecutor() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        public void postDelayed(@NonNull Runnable command, long delay) {
            if (delay < 0) {
                delay = 0;
            }
            Handler handler = this.handler;
            if (handler != null) {
                handler.postDelayed(command, delay);
            }
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // On the main thread the task runs at once and synchronously; on any other thread it
            // is posted to the main looper's queue.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        }
    }
}
