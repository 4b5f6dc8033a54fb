package com.zenretec.testing;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Taps as a finger does: at the middle of the view's place on the screen, through the window that shows it, so a view
 * that is hidden, 0 px high, off the screen or covered by another one is not reached. The screen first draws a frame, as it does before a
 * finger can see anything: views that move while they draw (a ViewPager settling on its page) come to their place, in
 * native graphics mode ({@code @GraphicsMode(NATIVE)}).
 */
public final class Finger {
    private Finger() {
    }

    public static void tap(View view) {
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        View window = view.getRootView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " is off the screen", x < window.getWidth() && y < window.getHeight() && x >= 0 && y >= 0);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the next frame: the click runs
    }

    /**
     * Lets the screen run its frames for 600 ms, one 20 ms frame at a time: with the choreographer paused, views lay
     * out only as the clock moves in frame-sized steps.
     */
    public static void frames() {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
