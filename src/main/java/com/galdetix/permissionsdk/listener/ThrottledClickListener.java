/*
 * Wraps a click listener and drops clicks that come within 800 ms of the last accepted click.
 */
package com.galdetix.permissionsdk.listener;

import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {

    private OnLimitClickListener listener = null;
    public static final int CLICK_INTERVAL_MS = 800;
    private long lastClickTime = 0;

    public ThrottledClickListener(OnLimitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Strictly greater: a click exactly 800 ms later is dropped, and dropped clicks do not
        // move the timer. Starting at 0 lets the first click through.
        if (now - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
