/*
 * Static helpers that choose a code path by API level: one reads the pointer index packed into a
 * MotionEvent action, the other runs a Runnable on the next animation frame or after a fixed
 * delay.
 */
package com.zenretec.ui.filebrowser.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class PhotoViewCompat {

    /**
     * About one frame at 60 frames per second, used where postOnAnimation is unavailable.
     */
    private static final int POST_DELAY_MS = 16;

    /**
     * 获取当前最新的pointerindex
     */
    public static int getPointerIndex(int action) {
        // Both branches use the same mask and shift; e.g. action 0x0106, a pointer-up, gives
        // (0x0106 & 0xff00) >> 8 = 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return getPointerIndexHoneycomb(action);
        } else {
            return getPointerIndexLegacy(action);
        }
    }

    /**
     * 兼容不同版本的post方法
     */
    public static void postOnAnimationCompat(View view, Runnable runnable) {
        // On both paths a null view makes the runnable quietly not run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimationJellyBean(view, runnable);
        } else if (view != null) {
            view.postDelayed(runnable, POST_DELAY_MS);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void postOnAnimationJellyBean(View view, Runnable runnable) {
        if (view != null) {
            view.postOnAnimation(runnable);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static int getPointerIndexLegacy(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getPointerIndexHoneycomb(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
