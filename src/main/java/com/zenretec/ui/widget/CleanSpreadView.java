/*
 * Draws white filled circles that grow outward from the view's center and fade out as they near
 * maxRadius. radii and alphas are parallel lists kept in step by index. Each onDraw paints every
 * circle, then advances its radius and alpha for the next frame, adds a circle when the newest has
 * grown far enough, and drops the oldest once it is past the limit. The view re-posts its own
 * redraw only while it is visible.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.library.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CleanSpreadView extends View {

    private float centerX, centerY;
    private int ringWidth = 20;
    private int ringSpeed = 3;
    private int maxRadius = ScreenUtils.dp2px(160);
    private int refreshDelay = 22;
    /**
     * Starts with one circle of 80 dp at alpha 153, added in the constructor.
     */
    private List<Integer> radii = new ArrayList<>();
    private List<Integer> alphas = new ArrayList<>();
    private Paint paint;
    private boolean animating = true;


    public CleanSpreadView(Context context) {
        this(context, null);
    }

    public CleanSpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanSpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        alphas.add(Integer.valueOf(153));
        radii.add(Integer.valueOf(ScreenUtils.dp2px(80)));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(153);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < radii.size(); i++) {
            int alpha = alphas.get(i);
            paint.setAlpha(alpha);
            int radius = radii.get(i);
            canvas.drawCircle(centerX, centerY, radius, paint);
            radius += ringSpeed;

            if (radius >= maxRadius) {
                alpha = 0;
            } else {
                // Alpha falls linearly to zero at maxRadius; with the default 160 dp, a circle at
                // 120 dp gets (40 / 80) * 153 = 76.
                alpha = (int) (((float) (maxRadius - radius) / ScreenUtils.dp2px(80)) * 153);
            }

            alphas.set(i, alpha);
            radii.set(i, radius);
        }

        // A new 80 dp circle is added once the newest passes maxRadius minus 60 dp, 100 dp by
        // default.
        if (radii.get(radii.size() - 1) > maxRadius - ScreenUtils.dp2px(60)) {
            radii.add(ScreenUtils.dp2px(80));
            alphas.add(153);
        }

        // At most one circle is removed per frame, and only after it is 15 dp past maxRadius.
        if (radii.size() >= 1 && radii.get(0) >= maxRadius + ScreenUtils.dp2px(15)) {
            alphas.remove(0);
            radii.remove(0);
        }

        if (animating)
            postInvalidateDelayed(refreshDelay);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        animating = visibility == View.VISIBLE;
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }
}
