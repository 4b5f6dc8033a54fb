/*
 * Draws a filled core circle ringed by translucent rings that keep expanding and fading, and
 * redraws itself on a fixed delay while visible. Each frame, onDraw draws and then advances every
 * ring in the parallel radii and alphas lists. It appends a new ring once the newest has spread a
 * third of the way and drops the oldest once four exist. Sizes, colors, step and delay come from
 * styled attributes read once in the constructor.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenretec.R;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {

    private int maxRadius = 100;
    private int growthStep = 5; //每回展开的像素
    private int spreadDistance = 80; //圆环展开的最大距离
    /**
     * Delay in milliseconds between frames. The constructor replaces it with the styled value,
     * whose fallback is 33 rather than this initializer.
     */
    private int refreshDelay = 22;

    private float centerX;
    private float centerY;
    private Paint corePaint;
    /**
     * Parallel lists: entry i of radii is how far ring i has grown beyond the core radius, and
     * entry i of alphas is its current stroke alpha. The constructor seeds one entry and removal
     * only happens at four, so both lists always hold at least one entry during onDraw.
     */
    private List<Integer> radii = new ArrayList<>();
    private List<Integer> alphas = new ArrayList<>();
    private Paint fillPaint;
    private Paint strokePaint;
    private boolean visible = true;

    public SpreadView(Context context) {
        this(context, null, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // indices into R.styleable.SpreadView
        TypedArray ty = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr,0);
        // Indices as used here: 0 core color, 1 frame delay, 2 growth step, 3 spread distance, 4
        // core radius, 5 ring color.
        maxRadius = ty.getDimensionPixelSize(4,maxRadius);
        spreadDistance = ty.getDimensionPixelSize(3,spreadDistance);
        int coreColor = ty.getColor(0, ContextCompat.getColor(context,R.color.color_spread_color1));
        int arcColor = ty.getColor(5, ContextCompat.getColor(context,R.color.color_spread_color3));
        refreshDelay = ty.getInteger(1,33);
        growthStep = ty.getDimensionPixelSize(2,growthStep);
        ty.recycle();

        corePaint = new Paint();
        corePaint.setColor(coreColor);
        corePaint.setAntiAlias(true);
        corePaint.setStrokeWidth(10f);
        alphas.add(20);
        radii.add(0);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setAlpha(20);
        strokePaint.setColor(arcColor);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(arcColor);
        fillPaint.setAlpha(40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < radii.size(); i++) {
            int alpha = alphas.get(i);
            strokePaint.setAlpha(alpha);
            // The fill is 20 alpha units more opaque than the stroke, so a fresh ring strokes at
            // 20 and fills at 40.
            fillPaint.setAlpha(alpha + 20);
            int radius = radii.get(i);
            canvas.drawCircle(centerX, centerY, maxRadius + radius, strokePaint);
            canvas.drawCircle(centerX, centerY, maxRadius + radius, fillPaint);
            // Alpha fades linearly with growth: with spreadDistance 80 and growthStep 5, a ring at
            // radius 40 gets 20 - 40/80*20 = 10, and from radius 80 on it gets 0. The new values
            // are stored for the next frame, so this frame was drawn with the previous ones.
            radius += growthStep;
            if (radius >= spreadDistance) {
                alpha = 0;
            } else {
                alpha = (int) (20 - (float) radius / spreadDistance * 20);
            }
            alphas.set(i, alpha);
            radii.set(i, radius);
        }

        //展开的圆环超过展开半径的1/3时，循环触发新一个圆展开
        if (radii.get(radii.size() - 1) > spreadDistance / 3) {
            radii.add(0);
            alphas.add(20);
        }

        // Removing the oldest ring when the count reaches four leaves at most three rings after
        // every frame.
        if (radii.size() >= 4) {
            alphas.remove(0);
            radii.remove(0);
        }

        // Drawn last so the core covers the inner edge of every ring.
        canvas.drawCircle(centerX, centerY, maxRadius, corePaint);
        // The next frame is scheduled only while visible; after that the loop continues only once
        // onDraw runs again.
        if(visible){
            postInvalidateDelayed(refreshDelay);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer halves: a width of 101 gives centerX 50.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility==VISIBLE;
    }
}
