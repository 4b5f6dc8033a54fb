/*
 * Keeps a frame-animation background playing: each constructor and each background setter calls
 * startAnimation, so a newly attached animated background starts at once.
 */
package com.zenretec.ui.dumpclean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class AnimationImageView extends ImageView {

    public AnimationImageView(Context context) {
        super(context);
        startAnimation();
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
        startAnimation();
    }

    public void startAnimation(){
        // The background must be an AnimationDrawable or null; any other drawable type throws
        // ClassCastException at this cast, and null is skipped.
        AnimationDrawable animationDrawable = (AnimationDrawable) getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        startAnimation();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        startAnimation();
    }
}
