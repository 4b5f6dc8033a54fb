/*
 * Supplies an RxJava Scheduler for the Android main thread, created lazily once and shared.
 * forLooper instead builds an unshared scheduler for any given looper.
 */
package com.app.core;

import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;

public final class MainScheduler {

   /**
    * Holds the singleton, which is null until the first getMainScheduler call and again after
    * resetForTest.
    */
   private static final AtomicReference<MainScheduler> INSTANCE_REF =
            new AtomicReference<>();

    private final Scheduler scheduler;

    private MainScheduler() {
        Scheduler mainThreadScheduler = RxHook.getInstance().getDefaultSubscription();
        // A scheduler supplied by RxHook takes precedence; otherwise a HandlerExecutorBase on the
        // main looper is used.
        this.scheduler = mainThreadScheduler != null ? mainThreadScheduler : new HandlerExecutorBase(Looper.getMainLooper());
    }

    public static Scheduler forLooper(Looper looper) {
        Objects.requireNonNull(looper, "looper == null");

        return new HandlerExecutorBase(looper);
    }

    private static MainScheduler getInstance() {
        for (; ; ) {
            MainScheduler current = INSTANCE_REF.get();
            if (current != null) {
                return current;
            }
            current = new MainScheduler();
            // When threads race, only the first compareAndSet wins; the loser's instance is
            // dropped and the next loop pass returns the winner.
            if (INSTANCE_REF.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * Returns the main thread {@link Scheduler}.
     *
     * @return the main thread scheduler
     */
    public static Scheduler getMainScheduler() {
        return getInstance().scheduler;
    }

    @InternalApi
    public static void resetForTest() {
        // Clearing the reference forces the next call to rebuild the scheduler and read RxHook
        // again.
        INSTANCE_REF.set(null);
    }
}
