package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.zenretec.ui.widget.drawable.PressedRippleDrawable;

/**
 * Frame layout whose background is a PressedRippleDrawable, so a press shows the ripple circle.
 */
public class PressedRippleLayout extends FrameLayout {

    public PressedRippleLayout(Context context) {
        this(context, null);
    }

    public PressedRippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressedRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat.setBackground(this, new PressedRippleDrawable());
    }
}
