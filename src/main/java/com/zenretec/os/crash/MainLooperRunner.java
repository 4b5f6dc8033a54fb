package com.zenretec.os.crash;

/**
 * Shared Runnable posted to the main handler so that guardMainLooper runs on the main thread.
 */
public final class MainLooperRunner implements Runnable {

    public static final MainLooperRunner INSTANCE = new MainLooperRunner();

    private MainLooperRunner() {
    }

    @Override
    public final void run() {
        CrashInterceptor.guardMainLooper();
    }

}
