/*
 * Declares one callback, setImmersiveMode, that receives a View and returns nothing.
 */
package com.zenretec.ui.base.activity;

import android.view.View;

public interface StatusBarImmersiveListener {
    void setImmersiveMode(View view);
}
