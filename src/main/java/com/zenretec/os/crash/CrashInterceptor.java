package com.zenretec.os.crash;

import android.os.Handler;
import android.os.Looper;
import android.view.InflateException;

import androidx.annotation.NonNull;

import com.app.core.ThreadUtils;

/**
 * Keeps the main thread running after an exception escapes Looper.loop(), by re-entering the loop
 * inside its own catch.
 */
public class CrashInterceptor {

    public interface UnCaughtExceptionHandler {
        boolean onHandleException(@NonNull Throwable e);
    }

    private static UnCaughtExceptionHandler userExceptionHandler;

    /**
     * True for inflation errors, out-of-memory, activity start failures and wrong-thread view
     * access. Null gives false. Only this throwable's own message is checked, never its causes.
     */
    public static boolean isIgnorableCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // 1) InflateException
        if (ex instanceof InflateException) {
            return true;
        }

        // 2) OutOfMemoryError
        if (ex instanceof OutOfMemoryError) {
            return true;
        }

        // 3) ActivityThread
        if (ex.getMessage() != null && ex.getMessage().startsWith("Unable to start activity")) {
            return true;
        }

        // 4) msg
        if (ex.getMessage() != null
                && ex.getMessage()
                .contains("Only the original thread that created a view hierarchy can touch its views")) {
            return true;
        }

        return false;
    }

    /**
     * 在主线程中接管消息循环，拦截主线程异常
     */
    public static void scheduleMainLooperRestart() {
        // Posting rather than calling directly means guardMainLooper starts from inside the
        // running main loop. Its nested Looper.loop() then takes over dispatching the remaining
        // messages.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(MainLooperRunner.INSTANCE);
    }

    static void guardMainLooper() {
        // 异常后重新进入消息循环
        // noinspection InfiniteLoopStatement
        for (; ; ) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                e.printStackTrace();
                // A user handler that returns true resumes the loop and skips the ignorable-crash
                // check entirely.
                if (userExceptionHandler != null && userExceptionHandler.onHandleException(e)) {
                    continue;
                }
                // Ignorable crashes end the process 100 ms later through the main queue. That
                // still runs because the next pass re-enters the loop. Other crashes are only
                // printed and the loop carries on.
                if (isIgnorableCrash(e)) {
                    ThreadUtils.executeOnMainDelayed(() -> System.exit(0), 100L);
                }
            }
        }
    }

    /**
     * 设置自定义处理
     */
    public static void setExceptionHandler(UnCaughtExceptionHandler exceptionHandler) {
        // Replaces any earlier handler; null turns custom handling off.
        CrashInterceptor.userExceptionHandler = exceptionHandler;
    }

}
