package com.zenretec.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin horizontal progress bar: the reached part (drawable or colour), the unreached rest, and
 * optionally the percentage at the head of the reached part.
 */
public class NumberProgressBar extends View {

    public static final int TEXT_VISIBLE = 0;
    public static final int TEXT_INVISIBLE = 1;

    private int max = 100;
    private int progress;
    private int reachedBarColor = 0xFF2E7CF6;
    private int unreachedBarColor = Color.LTGRAY;
    private boolean textVisible = true;
    private Drawable gradientDrawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * TEXT_VISIBLE or TEXT_INVISIBLE
     */
    public void setProgressTextVisibility(int visibility) {
        textVisible = visibility == TEXT_VISIBLE;
        invalidate();
    }

    public void setGradientDrawable(Drawable drawable) {
        gradientDrawable = drawable;
        invalidate();
    }

    public void setReachedBarColor(int color) {
        reachedBarColor = color;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedBarColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        String text = progress * 100 / max + "%";
        float textWidth = textVisible ? paint.measureText(text) : 0;
        int reachedEnd = left + Math.round((width - textWidth) * progress / (float) max);
        if (gradientDrawable != null) {
            gradientDrawable.setBounds(left, top, reachedEnd, bottom);
            gradientDrawable.draw(canvas);
        } else {
            paint.setColor(reachedBarColor);
            canvas.drawRect(left, top, reachedEnd, bottom, paint);
        }
        paint.setColor(unreachedBarColor);
        canvas.drawRect(reachedEnd + textWidth, top, left + width, bottom, paint);
        if (textVisible) {
            paint.setColor(reachedBarColor);
            canvas.drawText(text, reachedEnd, (top + bottom) / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
