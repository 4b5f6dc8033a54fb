/*
 * Draws two translucent sine-wave bands, one over the other, that scroll sideways about 60 times a
 * second. setWaveParams turns level codes 1–3 into height, span and speed, and sizes the view to
 * twice the wave height. configurePaints must follow the two colour setters, and initWaveSize
 * waits for a non-zero width before it fixes the span. FrameRunnable advances both phases,
 * rebuilds both paths and invalidates, and onDraw fills the paths; window visibility starts and
 * stops that loop. The two Paint objects are handed out through getters, so their settings also
 * apply wherever else they are used.
 */
package com.zenretec.ui.shortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zenretec.R;

/**
 * Description : 波浪渲染view
 */
public class WaveRenderView extends View {

    /**
     * Level tables: MODE_SINGLE picks the first of each set, MODE_DOUBLE the second and
     * MODE_TRIPLE the third. Heights are pixels, multiples scale the view width into one wave
     * span, and the third set is the phase, in radians, added on each frame.
     */
    private final int heightLevel1 = 12;
    private final int heightLevel2 = 8;
    private final int heightLevel3 = 5;
    private final float multipleLevel1 = 1.5f;
    private final float multipleLevel2 = 1.0f;
    private final float multipleLevel3 = 0.5f;
    private final float frequencyLevel1 = 0.13f;
    private final float frequencyLevel2 = 0.09f;
    private final float frequencyLevel3 = 0.05f;

    private int aboveWaveColor;
    private int blowWaveColor;

    /**
     * Alpha out of 255, applied after the colour so it replaces the colour's own alpha.
     */
    public final int aboveAlpha = 50;
    public final int blowAlpha = 30;
    /**
     * Horizontal spacing in pixels between path points; a smaller step gives a smoother curve but
     * more points on each frame.
     */
    private final float stepSize = 20;
    private final double twoPi = 6.283185307179586;

    private float waveMultiple;
    private float waveSpeed;
    private int waveHeight;

    private double waveFrequency;

    private int drawStart;
    private int drawLeft;
    private int drawBottom;
    private float drawRight;

    private Path abovePath = new Path();
    private Path blowPath = new Path();
    private Paint abovePaint = new Paint();
    private Paint blowPaint = new Paint();

    /**
     * Phases in radians; blowPhase is seeded in setWaveParams so the lower band starts offset from
     * the upper one.
     */
    private float abovePhase = 0.0f;
    private float blowPhase;
    /**
     * Stays 0 until initWaveSize runs with a real width, and a non-zero value blocks any later
     * recalculation.
     */
    private float waveWidth;
    private FrameRunnable frameCallback;

    public WaveRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.waveViewStyle);
    }

    public WaveRenderView(Context context,
                          AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);

    }

    private class FrameRunnable implements Runnable {

        @Override
        public void run() {
            // Holds the view's monitor while the paths are rebuilt and the next frame is
            // scheduled.
            synchronized (WaveRenderView.this) {
                long start = System.currentTimeMillis();
                updateWavePath();
                invalidate();
                // The budget is 1000 / 60 = 16 ms in integer math minus the time this frame took;
                // a 20 ms frame gives -4, which is clamped to 0 so the next frame is posted at
                // once.
                long gap = 1000 / 60 - (System.currentTimeMillis() - start);
                postDelayed(this, gap < 0 ? 0 : gap);
            }
        }
    }

    /**
     * 更新绘制的波浪路径
     */
    private void updateWavePath() {

        // Each band is a closed region: start at the bottom-left, follow y = h·sin(f·x + phase) +
        // h every stepSize pixels, then drop to the bottom-right. y therefore spans 0 to 2h,
        // matching the view height set in setWaveParams.
        abovePath.reset();
        blowPath.reset();

        getWaveOffset();

        abovePath.moveTo(drawStart, drawBottom);

        // The loop runs to drawRight, one step past the right edge, so the curve reaches beyond
        // it; a right edge of 1080 gives x = 0, 20, … 1100.
        for (float i = 0.0f; i <= drawRight; i += stepSize) {
            abovePath.lineTo(
                    i,
                    (float) (waveHeight * Math.sin(waveFrequency * i + abovePhase) + waveHeight));
        }
        abovePath.lineTo(drawLeft, drawBottom);

        blowPath.moveTo(drawStart, drawBottom);

        for (float i = 0.0f; i <= drawRight; i += stepSize) {
            blowPath.lineTo(
                    i,
                    (float) (waveHeight * Math.sin(waveFrequency * i + blowPhase) + waveHeight));
        }
        blowPath.lineTo(drawLeft, drawBottom);
    }

    /**
     * Advances both phases by waveSpeed, and once a phase has passed 2π it also subtracts 2π in
     * the same step; 6.30 with speed 0.09 becomes 6.30 + 0.09 − 6.283 ≈ 0.107.
     */
    private void getWaveOffset() {

        if (blowPhase > twoPi) {
            blowPhase += waveSpeed - twoPi;
        } else {
            blowPhase += waveSpeed;
        }

        if (abovePhase > twoPi) {
            abovePhase += waveSpeed - twoPi;
        } else {
            abovePhase += waveSpeed;
        }
    }

    public void initWaveSize() {
        // 视图未加载前宽高为0
        if (getWidth() == 0 || waveWidth != 0) {
            return;
        }
        // One full sine cycle spans waveWidth pixels: a 1000 px wide view at MODE_SINGLE (1.5)
        // gives 1500 px and a frequency of 2π / 1500 ≈ 0.0042 rad per pixel.
        waveWidth = getWidth() * waveMultiple;

        drawStart = 0;
        // Edges come from getRight and getBottom, which give the view's position inside its
        // parent.
        drawLeft = getRight();
        drawBottom = getBottom();
        drawRight = drawLeft + stepSize;

        waveFrequency = twoPi / waveWidth;
    }

    /**
     * Must run after both colour setters; setAlpha comes after setColor because setColor replaces
     * the alpha with the colour's own.
     */
    public void configurePaints() {
        abovePaint.setColor(aboveWaveColor);
        abovePaint.setAlpha(aboveAlpha);
        abovePaint.setStyle(Paint.Style.FILL);
        abovePaint.setAntiAlias(true);

        blowPaint.setColor(blowWaveColor);
        blowPaint.setAlpha(blowAlpha);
        blowPaint.setStyle(Paint.Style.FILL);
        blowPaint.setAntiAlias(true);

    }

    /**
     * A code outside 1–3 maps to 0 for that parameter. The layout params assume a LinearLayout
     * parent, and the 2 × waveHeight height fits the sine's full 0 to 2h swing; MODE_DOUBLE gives
     * height 8, a 16 px view and a lower-band phase of 3.2 rad.
     */
    public void setWaveParams(int multipleType, int heightType, int frequencyType) {
        waveMultiple = getMultipleLevel(multipleType);
        waveHeight = getHeightLevel(heightType);
        waveSpeed = getFrequencyLevel(frequencyType);

        blowPhase = waveHeight * 0.4f;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                waveHeight * 2);
        layoutParams.setMargins(15, 0, 15, 0);
        setLayoutParams(layoutParams);
    }


    /**
     * 浪高
     */
    private int getHeightLevel(int height) {

        switch (height) {
            case WaveView.MODE_SINGLE:
                return heightLevel1;
            case WaveView.MODE_DOUBLE:
                return heightLevel2;
            case WaveView.MODE_TRIPLE:
                return heightLevel3;
            default:
                return 0;
        }
    }

    /**
     * 浪的频率
     */
    private float getFrequencyLevel(int frequency) {

        switch (frequency) {
            case WaveView.MODE_SINGLE:
                return frequencyLevel1;
            case WaveView.MODE_DOUBLE:
                return frequencyLevel2;
            case WaveView.MODE_TRIPLE:
                return frequencyLevel3;
            default:
                return 0;
        }
    }

    /**
     * 浪的跨度
     */
    private float getMultipleLevel(int multiple) {
        switch (multiple) {
            case WaveView.MODE_SINGLE:
                return multipleLevel1;
            case WaveView.MODE_DOUBLE:
                return multipleLevel2;
            case WaveView.MODE_TRIPLE:
                return multipleLevel3;
            default:
                return 0;
        }
    }

    /**
     * The previous callback is removed first so at most one frame loop is pending; passing true
     * while the loop runs restarts it with a fresh runnable.
     */
    public void setAnimating(boolean isAnimating) {

        if (isAnimating) {
            removeCallbacks(frameCallback);
            frameCallback = new FrameRunnable();
            Log.i("wdh", "wave:addCallbacks");
            post(frameCallback);

        } else {
            removeCallbacks(frameCallback);
            Log.i("wdh", "wave:removeCallbacks");
        }
    }

    public Paint getAboveWavePaint() {
        return abovePaint;
    }

    public Paint getBlowWavePaint() {
        return blowPaint;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lower band is drawn first so the upper band's translucent fill lies on top of it.
        canvas.drawPath(blowPath, blowPaint);
        canvas.drawPath(abovePath, abovePaint);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.i("wdh", "onWindowFocusChanged");
        if (!hasWindowFocus) {
            return;
        }
        // Sizing is tried again on each focus gain until it succeeds, since the width may still be
        // 0 the first time.
        if (waveWidth != 0) {
            return;
        }
        initWaveSize();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        Log.i("wdh", "onWindowVisibilityChanged");
        // Only GONE stops the loop; VISIBLE and INVISIBLE both restart it.
        if (View.GONE == visibility) {
            setAnimating(false);
        } else {
            setAnimating(true);
        }

    }

    public void setAboveWaveColor(int aboveWaveColor) {
        this.aboveWaveColor = aboveWaveColor;
    }

    public void setBlowWaveColor(int blowWaveColor) {
        this.blowWaveColor = blowWaveColor;
    }
}
