package com.zenretec.ui.dumpclean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loading icon that spins about its centre, one turn a second, between startAnim and stopAnim.
 */
@SuppressLint("AppCompatCustomView")
public class LoadingAnimImageView extends ImageView {

    private RotateAnimation rotateAnimation;

    public LoadingAnimImageView(Context context) {
        super(context);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnim() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        // Already spinning: restarting would make the icon jump back to 0 degrees.
        if (getAnimation() == rotateAnimation && !rotateAnimation.hasEnded()) {
            return;
        }
        startAnimation(rotateAnimation);
    }

    public void stopAnim() {
        clearAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }
}
