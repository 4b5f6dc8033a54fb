/*
 * Draws a white center dot with translucent rings that expand outward and fade, redrawing itself
 * every frameDelay ms while visible. Rings live in two parallel lists of radius offsets and
 * alphas. Each onDraw paints the rings, then grows and fades them, starts a new ring once the
 * newest passes a third of maxRadius, and drops the oldest at four.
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

public class NetSpreadView extends View {

    private int baseRadius = 20;//初始圆的半径
    private int growStep = 10;//生长步长，每一环的半径差
    private int maxRadius = ScreenUtils.dp2px(90.0f);// 可扩展的最大圆环半径
    private float centerX, centerY;
    private Paint centerPaint;
    private Paint ringPaint;
    private int frameDelay = 22;// 设置定时器频率 1000/45 保持动画的最大
    private List<Integer> radii = new ArrayList<>();// 存放圆半径的集合
    private List<Integer> alphas = new ArrayList<>();// 存放圆透明度集合
    /**
     * Tracks onVisibilityChanged; the redraw loop reschedules itself only while this is true.
     */
    private boolean visible = true;

    public NetSpreadView(Context context) {
        this(context, null);
    }

    public NetSpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetSpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerPaint = new Paint();

        centerPaint.setColor(Color.WHITE);
        centerPaint.setAntiAlias(true);
        centerPaint.setStrokeWidth(10.0f);
        centerPaint.setStyle(Paint.Style.FILL);

        // Seeds one ring so the lists are never empty when onDraw reads the last element; a ring
        // is removed only when there are four.
        alphas.add(26);
        radii.add(10);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setAlpha(26);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //首先绘制圆环
        int alpha,radius;
        for (int i = 0; i < radii.size(); i ++) {
            alpha = alphas.get(i);
            // 透明度渐变
            ringPaint.setAlpha(alpha);
            // 半径渐变
            radius = radii.get(i);
            canvas.drawCircle(centerX,centerY,baseRadius + radius,ringPaint);
            radius += growStep;
            if (radius >= maxRadius) {
                alpha = 0;
            } else {
                // Alpha falls linearly from 26 to 0 as the offset nears maxRadius: with maxRadius
                // 100 an offset of 40 gives 26 - 10.4 = 15.6, cast to 15, and a new ring starts
                // once the newest ring's offset passes 33.
                alpha = (int) (26 - ((float) radius / (float) maxRadius) * 26);
            }
            alphas.set(i,alpha);
            radii.set(i,radius);
        }
        // 是否绘制下一个圆环
        if (radii.get(radii.size() - 1) > maxRadius / 3){
            // 绘制下一环
            radii.add(10);
            alphas.add(26);
        }
        // 超过三个环即1/3处清除最外层圆环，只保留最多三层环
        if (radii.size() >= 4) {
            alphas.remove(0);
            radii.remove(0);
        }
        // The dot is drawn after the rings so it sits on top of them.
        canvas.drawCircle(centerX,centerY,baseRadius,centerPaint);
        if (visible) {
            // 绘制延时，即设置绘制频率--发送绘制消息 再次重绘
            postInvalidateDelayed(frameDelay);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer halves of the size, so an odd size puts the center half a pixel left or up.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
    }

    /**
     * Takes effect on the next frame; rings already past the new value get alpha 0 but stay in the
     * lists until they are removed.
     */
    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }
}
