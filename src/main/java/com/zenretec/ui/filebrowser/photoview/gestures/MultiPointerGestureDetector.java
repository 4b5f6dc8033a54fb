/*
 * Extends the single-pointer detector so it follows one active pointer through multi-touch. It
 * stores that pointer's id, turns it into an index on every event, and the base class then reads
 * coordinates at that index. When the active pointer lifts, another pointer takes over and the
 * last position resets to it.
 */
package com.zenretec.ui.filebrowser.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.zenretec.ui.filebrowser.photoview.PhotoViewCompat;

@TargetApi(5)
public class MultiPointerGestureDetector extends CupcakeGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        if (ev == null) return 0;
        try {
            // findPointerIndex returns -1 for an id that is not in the event, and reading at that
            // index throws; the first pointer's coordinate is then used.
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev) {
        if (ev == null) return 0;
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Masking strips the pointer index bits, so ACTION_POINTER_UP for any pointer matches its
        // case.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:

                final int pointerIndex = PhotoViewCompat.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    // Moving the last position to the new pointer stops the switch from being read
                    // as a sudden drag jump.
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }
        // The index is worked out again after every event; with no active pointer it looks up
        // pointer id 0.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return super.onTouchEvent(ev);
    }
}
