/*
 * Starts view animations: either an XML animation loaded by resource id, or an endlessly repeating
 * FlipAnimation sized to the screen width read from the Activity's display metrics. Every public
 * method does nothing when the view is null.
 */
package com.zenretec.ui.dumpclean.animation;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewAnimationUtils {

    private static int getScreenWidth(Context context) {
        if (context == null) {
            // A null context yields 0, so the flip then covers only its own width; for example, a
            // 120-pixel view moves from -120 to 0 and back.
            return 0;
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay().getMetrics(displaymetrics);

        return displaymetrics.widthPixels;
    }

    public static void startAnimation(Context context, View viewOrWidget, int animation, AnimationCallbackListener listener) {
        if (viewOrWidget == null) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(context, animation);
        if (listener != null) {
            // The listener is attached before the animation starts, so its start callback is not
            // missed.
            anim.setAnimationListener(listener);
        }

        viewOrWidget.startAnimation(anim);
    }

    public static void startLoopAnimation(Context context, View viewOrWidget) {
        if (viewOrWidget == null) {
            return;
        }

        int screenWidth = getScreenWidth(context);

        Animation anim = new FlipAnimation(screenWidth);
        anim.setRepeatCount(Animation.INFINITE);
        viewOrWidget.startAnimation(anim);
    }

    /**
     * 带回调监听的循环动画
     */
    public static void startLoopAnimationWithListener(Context context, View viewOrWidget, Animation.AnimationListener listener) {
        if (viewOrWidget == null) {
            return;
        }

        int screenWidth = getScreenWidth(context);

        Animation anim = new FlipAnimation(screenWidth);
        anim.setRepeatCount(Animation.INFINITE);
        // A null listener is passed through as is, unlike startAnimation, which skips it.
        anim.setAnimationListener(listener);
        viewOrWidget.startAnimation(anim);
    }
}
