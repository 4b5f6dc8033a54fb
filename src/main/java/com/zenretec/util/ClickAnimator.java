package com.zenretec.util;

import android.view.View;

/**
 * Click with a press animation: the view shrinks a little and springs back over the given time,
 * then the listener gets the click. Clicks during the animation are ignored.
 */
public final class ClickAnimator {

    public static final ClickAnimator INSTANCE = new ClickAnimator();

    private static final float PRESSED_SCALE = 0.95f;

    private ClickAnimator() {
    }

    public void bindClick(final long duration, View view, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private boolean animating;

            @Override
            public void onClick(final View v) {
                if (animating) {
                    return;
                }
                animating = true;
                v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(duration / 2)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                v.animate().scaleX(1f).scaleY(1f).setDuration(duration / 2)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                animating = false;
                                                if (listener != null) {
                                                    listener.onClick(v);
                                                }
                                            }
                                        });
                            }
                        });
            }
        });
    }
}
