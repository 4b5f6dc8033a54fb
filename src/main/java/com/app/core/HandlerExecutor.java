/*
 * Wraps a non-null Handler in HandlerExecutorBase. of() throws NullPointerException for null, and
 * the private constructor forces callers through of().
 */
package com.app.core;

import android.os.Handler;

@Deprecated
public final class HandlerExecutor extends HandlerExecutorBase {
    private HandlerExecutor(Handler handler) {
        super(handler);
    }

    @Deprecated
    public static HandlerExecutor of(Handler handler) {
        if (handler != null) {
            return new HandlerExecutor(handler);
        }
        throw new NullPointerException("handler == null");
    }
}
