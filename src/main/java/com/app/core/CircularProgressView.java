/*
 * Draws a ring-shaped progress indicator: a full background circle, then a progress arc whose
 * sweep is progress percent of 360 degrees. The constructor reads stroke widths, colors, an
 * optional two-color gradient and the starting progress from XML attributes. onMeasure fits a
 * square arc rectangle into the padded area and rebuilds any gradient shader at the measured size,
 * and onDraw paints both arcs in it. Each setter changes a paint or the progress and calls
 * invalidate so the next onDraw shows it, while animateProgress steps progress through a
 * ValueAnimator.
 */
package com.app.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenretec.R;

public class CircularProgressView extends View {

    /**
     * Percentage of the ring to fill; 100 sweeps the full circle. No clamping is applied, so any
     * int reaches drawArc as given.
     */
    private int progress;
    /**
     * Square rectangle both arcs are drawn in; it is only created in onMeasure, so onDraw depends
     * on a measure pass having run first.
     */
    private RectF arcBounds;

    private Paint backPaint, progPaint;

    /**
     * Colors for the progress shader, or null to use the solid progPaint color; onMeasure
     * reapplies them whenever there are at least two.
     */
    private int[] gradientColors;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes missing from XML fall back to the defaults passed below, in pixels for
        // widths; the array is recycled once everything is read.
        final TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.NewCircularProgressView);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        backPaint.setStrokeWidth(style.getDimension(R.styleable.NewCircularProgressView_backWidth, 5));
        backPaint.setColor(style.getColor(R.styleable.NewCircularProgressView_backColor, Color.LTGRAY));

        progPaint = new Paint();
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setAntiAlias(true);
        progPaint.setDither(true);
        progPaint.setStrokeWidth(style.getDimension(R.styleable.NewCircularProgressView_progWidth, 10));
        progPaint.setColor(style.getColor(R.styleable.NewCircularProgressView_progColor, Color.BLUE));

        // -1 serves as the not-set default; a gradient is built only when both start and end
        // colors are given, otherwise the solid progColor is used.
        int startColor = style.getColor(R.styleable.NewCircularProgressView_progGradientStartColor, -1);
        int endColor = style.getColor(R.styleable.NewCircularProgressView_progGradientEndColor, -1);
        if (startColor == -1 || endColor == -1) {
            gradientColors = null;
        } else {
            gradientColors = new int[]{startColor, endColor};
        }
        progress = style.getInteger(R.styleable.NewCircularProgressView_progress, 0);

        style.recycle();

    }

    /**
     * 设置色彩渐变色
     *
     * @param startColor startColor
     * @param endColor   endColor
     */
    public void setGradientColors(@ColorRes int startColor, @ColorRes int endColor) {
        // Resource IDs are resolved to colors here. Before the first measure the gradient ends at
        // y 0, but onMeasure rebuilds it from gradientColors at the real width.
        gradientColors = new int[]{ContextCompat.getColor(getContext(), startColor), ContextCompat.getColor(getContext(), endColor)};
        // The gradient runs vertically from y 0 to y equal to the measured width; MIRROR reflects
        // the colors beyond that distance.
        progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        invalidate();
    }

    /**
     * 带动画的设置进度
     *
     * @param toProg   进度
     * @param animTime 执行时间
     */
    public void animateProgress(int toProg, long animTime) {
        // A zero or negative duration jumps straight to the target without animating.
        if (animTime <= 0) {
            setProgress(toProg);
        } else {
            // Starts from the current progress value, so a new call continues from wherever the
            // ring is now.
            ValueAnimator va = ValueAnimator.ofInt(progress, toProg);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // The overshoot interpolator passes the target before settling back, so progress
            // briefly goes beyond toProg.
            va.setInterpolator(new OvershootInterpolator());//回弹
            va.setDuration(animTime);//时间
            va.start();
        }
    }

    /**
     * 获取进度
     *
     * @return progress
     */
    public int getProgress() {
        return progress;
    }


    /**
     * 执行绘制
     *
     * @param canvas 绘制的mCanvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background ring is drawn first so the progress arc paints over it.
        canvas.drawArc(arcBounds, 0, 360, false, backPaint);
        // Angles run clockwise from the 3 o'clock direction, so 275 starts just past the top.
        // Integer math: progress 37 gives 360*37/100 = 13320/100 = 133 degrees.
        canvas.drawArc(arcBounds, 0 + 275, 360 * progress / 100, false, progPaint);
    }

    /**
     * 测量绘制的边界
     *
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int desiredHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // The smaller side minus the thicker stroke, because a stroke is centered on the arc line
        // and half its width lies on each side. Example: 200x160 content with strokes 5 and 10
        // gives len 150.
        int len = (int) (Math.min(desiredWidth, desiredHeight) - Math.max(backPaint.getStrokeWidth(), progPaint.getStrokeWidth()));

        // Centers the square: in that example left is paddingLeft + 25 and top is paddingTop + 5.
        int left = getPaddingLeft() + (desiredWidth - len) / 2;
        int top = getPaddingTop() + (desiredHeight - len) / 2;
        arcBounds = new RectF(left, top, left + len, top + len);

        // The shader depends on the measured width, so it is rebuilt on each measure.
        if (gradientColors != null && gradientColors.length > 1) {
            progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        }
    }

    /**
     * 设置背景色
     *
     * @param color 颜色
     */
    public void setBackColor(@ColorRes int color) {
        backPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    /**
     * 设置背景宽度
     *
     * @param width width
     */
    public void setBackWidth(int width) {
        // Width is in pixels; the ring bounds only change at the next onMeasure, because
        // invalidate just redraws.
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 设置进度的色彩
     *
     * @param color color
     */
    public void setProgColor(@ColorRes int color) {
        progPaint.setColor(ContextCompat.getColor(getContext(), color));
        // Clears the gradient so the solid color shows. gradientColors is cleared too, so the next
        // onMeasure keeps the solid color.
        gradientColors = null;
        progPaint.setShader(null);
        invalidate();
    }

    /**
     * 设置色彩的进度
     *
     * @param colors 颜色
     */
    public void setProgColor(@ColorRes int colors[]) {
        // A null array or one with fewer than two colors is ignored and leaves the current paint
        // unchanged.
        if (colors != null && colors.length >= 2) {
            gradientColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                gradientColors[i] = ContextCompat.getColor(getContext(), colors[i]);
            }
            progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
            invalidate();
        }
    }

    /**
     * 设置进度宽度
     *
     * @param width width
     */
    public void setProgWidth(int width) {
        progPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
