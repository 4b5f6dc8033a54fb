/*
 * Detects single-pointer drags and flings and reports them to an OnGestureListener. ACTION_DOWN
 * records the position and starts a velocity tracker. ACTION_MOVE reports onDrag deltas once the
 * finger has moved past touch slop. ACTION_UP reports onFling when the velocity is high enough,
 * and both UP and CANCEL recycle the tracker. Subclasses override getActiveX and getActiveY to
 * follow a chosen pointer. The listener is used without a null check, so it must be set before a
 * drag starts.
 */
package com.zenretec.ui.filebrowser.photoview.gestures;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class CupcakeGestureDetector implements GestureDetector {

    private static final String TAG = "CupcakeGestureDetector";
    protected OnGestureListener listener;
    /**
     * lastX and lastY are package-visible because a subclass resets them when the tracked pointer
     * changes.
     */
    float lastX;
    float lastY;
    private VelocityTracker velocityTracker;
    private boolean isDragging;
    /**
     * Both thresholds come from ViewConfiguration, already scaled to the display density.
     */
    final float touchSlop;
    final float minFlingVelocity;

    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    float getActiveX(MotionEvent ev) {
        if (ev == null) return 0;
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        if (ev == null) return 0;
        return ev.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The action is compared unmasked, so secondary-pointer actions match no case and are
        // ignored here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    Log.i(TAG, "Velocity tracker is null");
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                // Until dragging starts, lastX and lastY stay at the down point, so the distance
                // builds up from there; with a slop of 8, a move of (5,6) gives 7.8 and is
                // ignored, while (6,6) gives 8.49 and calls onDrag(6,6).
                final float dx = x - lastX, dy = y - lastY;

                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = Math.sqrt((dx * dx) + (dy * dy))
                            >= touchSlop;
                }

                if (isDragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Samples are added only at down and while dragging.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (velocityTracker != null) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        // If the velocity reaches minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX,
                                    -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        // Returns true for every event, so the caller always treats it as consumed.
        return true;
    }

    /**
     * 设置手势监听
     */
    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }
}
