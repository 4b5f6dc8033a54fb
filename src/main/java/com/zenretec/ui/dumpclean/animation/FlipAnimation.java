/*
 * Slides the view endlessly from just off the left edge across the screen, then back mirrored by a
 * 180-degree turn. The constructor stores the screen width, initialize records the view size and
 * fixes the timing, and applyTransformation uses both to compute each frame's offset.
 */
package com.zenretec.ui.dumpclean.animation;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.zenretec.library.util.GuardUtil;

public class FlipAnimation extends Animation {
    private int travelDistance;
    private int width;
    private int height;
    private int screenWidth;

    public FlipAnimation(int sWidth) {
        this.screenWidth = sWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (GuardUtil.shouldSkip(t)) return;
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime <= 0.5f) {
            final float translateX = interpolatedTime * travelDistance - width;
            t.getMatrix().postTranslate(translateX, 0.0f);
        } else {
            t.getMatrix().setRotate(180, width / 2f, height / 2f);
            final float translateX = ((width * 2f) + travelDistance) * (1 - interpolatedTime) - width;
            t.getMatrix().postTranslate(translateX, 0.0f);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {

        super.initialize(width, height, parentWidth, parentHeight);

        this.width = width;
        this.height = height;

        // With a 1080-pixel screen and a 120-pixel view, travel is 2400: the offset runs from -120
        // to 1080 over the first half, then from 1200 back to -120 while turned.
        this.travelDistance = (screenWidth + width) * 2;

        setDuration(4000);

        setFillAfter(true);

        setRepeatCount(Animation.INFINITE);

        setInterpolator(new LinearInterpolator());
    }
}
