/*
 * Declares the navigation contract: subclasses supply the calls that start activities with
 * bundles, tags, actions or request codes, a chainable parameter setter, and the isValid and
 * canNavigate checks.
 */
package com.app.core;

import android.content.Context;
import android.os.Bundle;

public abstract class NavigationHelper {
    private long lastClickTime = 0L;

    protected abstract boolean isValid(Object targetClass);

    public abstract NavigationHelper withParam(Object param);

    public abstract void startActivity(Context context, Class<?> targetClass);

    public abstract void startActivityWithTag(Context context, Class<?> targetClass, Bundle bundle, String tag);

    public abstract void startActivityWithBundle(Context context, Class<?> targetClass, Bundle bundle);

    public abstract void startActivityForResult(Context context, Class<?> targetClass, Bundle bundle, String action, boolean toHome, int requestCode);

    protected abstract boolean canNavigate();

    protected boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean isFast = timeD <= 100;

        // The time is stored even when the click counts as fast, so taps 50 ms apart keep
        // reporting true.
        lastClickTime = time;
        return isFast;
    }
}
