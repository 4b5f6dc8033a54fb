/*
 * Mutable holder for dialog settings: style starts at TYPE_PRIMARY, cancelable at false, and the
 * resource id fields at 0 until set.
 */
package com.app.core;

import androidx.annotation.StringRes;

public class DialogOptions {
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    public int style = TYPE_PRIMARY;
    public boolean cancelable;
    @StringRes
    public int titleRes;
    @StringRes
    public int messageRes;
    @StringRes
    public int buttonRes;
    public int iconRes;
}
