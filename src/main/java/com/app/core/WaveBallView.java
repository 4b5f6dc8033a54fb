/*
 * Draws a square ball split into two colored circular segments by a progress percentage, with a
 * sine-wave path along the fill line. onMeasure fixes a square size and bounds, and
 * updateWaveGeometry turns size and progress into wave coordinates. A self-reposting
 * WaveRefreshTask advances the phase, rebuilds wavePath and invalidates about every 16 ms while
 * the window is visible. onDraw paints both segments and, only while isAnimation is false, the
 * wave.
 */
package com.app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zenretec.R;

public class WaveBallView extends View {
    private Paint arcPaint;
    private Paint wavePaint;
    private RectF bounds = new RectF();
    private float phase = 0;// 波浪水平平移距离
    private int amplitude = 8;
    private int endX;//波浪终点位置x
    private int startX;//波浪开始位置x
    private int waveBaseY;
    private int bottomY;//水波底部y坐标
    private Path wavePath;//波浪路径

    private float phaseSpeed = 0.09f;//波浪移动速率

    private float waveLength; //波浪周期
    private double angularFrequency;//表示为弧 (读作弧度）
    private final double TWO_PI = Math.PI * 2;//2π
    private final float waveStep = 20;//横向移动步长
    private float waveEndX; //波浪的终点位置
    /**
     * Wave period as a multiple of width: a 200 px ball gives a 400 px period.
     */
    private final float sizeFactor = 2.0F;

    private TextPaint textPaint;
    private int startColor;
    private int finishColor;
    private int waveColor;
    private boolean isAnimation;
    private int progress;
    private WaveRefreshTask refreshTask;
    private int pelletHeight;

    public WaveBallView(Context context) {
        this(context, null);
    }

    public WaveBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveBallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wavePaint = new Paint();
        wavePath = new Path();
        // Read before any measuring, since measureSize falls back to this drawable's intrinsic
        // height when the parent gives no exact size.
        pelletHeight = getResources().getDrawable(R.drawable.pellet_zhezao_2).getIntrinsicHeight();
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CleanAccelerationBallView, defStyle, 0);
        readAttributes(typedArray);
        typedArray.recycle();
    }

    /**
     * Samples y = A·sin(ωx + phase) + A every waveStep pixels, so offsets span 0 to 2A below
     * waveBaseY; each call also advances phase, and the path begins and ends at bottomY on the
     * left and right edges.
     */
    private void buildWavePath() {
        float offsetY;
        wavePath.reset();
        getWaveOffset();
        wavePath.moveTo(startX, bottomY);
        for (float i = 0; i <= waveEndX; i += waveStep) {
            //正弦曲线 y=Asin(wx+b)+h
            offsetY = (float) (amplitude * Math.sin(angularFrequency * i + phase) + amplitude);
            wavePath.lineTo(i, waveBaseY + offsetY);
        }
        wavePath.lineTo(endX, bottomY);
    }

    private void readAttributes(TypedArray typedArray) {
        if (typedArray == null) {
            return;
        }
        startColor = typedArray.getColor(R.styleable.CleanAccelerationBallView_start_ball_color, 0);
        finishColor = typedArray.getColor(R.styleable.CleanAccelerationBallView_finish_ball_color, getResources().getColor(R.color.ball_finish_color));
        waveColor = typedArray.getColor(R.styleable.CleanAccelerationBallView_wave_color, getResources().getColor(R.color.wave_color));
        // Defaults when an attribute is absent: progress 50, start color 0, finish and wave colors
        // from resources.
        progress = typedArray.getInt(R.styleable.CleanAccelerationBallView_ball_progress, 50);

        initArcPaint();
        initTextPaint();
        initWavePaint();
    }

    private void initArcPaint() {
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setAntiAlias(true);
    }

    private void initWavePaint() {
        wavePaint.setColor(waveColor);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);
    }

    private void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = measureSize(heightMeasureSpec);
        int width = measureSize(widthMeasureSpec);
        // Taking the smaller side keeps the view and bounds square.
        int size = Math.min(height, width);
        bounds.set(0, 0, size, size);
        setMeasuredDimension(size, size);
    }

    /**
     * EXACTLY keeps the spec size, AT_MOST caps it at pelletHeight, and UNSPECIFIED uses
     * pelletHeight.
     */
    private int measureSize(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(pelletHeight, size);
            } else {
                size = pelletHeight;
            }
        }
        return size;
    }

    /**
     * Once phase passes 2π the step also subtracts 2π, so phase stays near the 0 to 2π range
     * instead of growing without limit.
     */
    private void getWaveOffset() {
        if (phase > TWO_PI) {
            phase += phaseSpeed - TWO_PI;
        } else {
            phase += phaseSpeed;
        }
    }

    /**
     * Pixel y of the fill line: progress 50 on a 200 px height gives 100, progress 100 gives 0.
     */
    private int getWaveTop() {
        return (int) (getHeight() * (1F - getProgress() / 100f));
    }

    /**
     * Removing the old task first keeps only one refresh loop per view.
     */
    public void setWaveAnimating(boolean animating) {
        if (animating) {
            removeCallbacks(refreshTask);
            refreshTask = new WaveRefreshTask();
            post(refreshTask);
        } else {
            removeCallbacks(refreshTask);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateWaveGeometry();
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    /**
     * Skipped until the view has a width. For a 200 px square at progress 50: waveLength 400,
     * waveBaseY 92, bottomY 100, waveEndX 220.
     */
    public void updateWaveGeometry() {
        if (getWidth() == 0) {
            return;
        }
        waveLength = (int) bounds.width() * sizeFactor;
        startX = (int) bounds.left;
        waveBaseY = getWaveTop() - amplitude;
        endX = (int) bounds.right;
        bottomY = waveBaseY + amplitude;
        waveEndX = endX + waveStep;//总长度多加一个步幅,为了显示动画的平移.
        angularFrequency = TWO_PI / waveLength;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateWaveGeometry();

        // The segments split where the fill line cuts the circle, with start the half-angle from
        // acos((r - filled)/r). A 200 px ball at 50% gives v 0, start 90 and end2 180, so each
        // color covers half; at 0% start is 0 and the start color fills the whole ball.
        float percent = getProgress() / 100f;
        float rest = percent * getHeight();
        //光圈开始部份
        float halfWidth = getWidth() / 2f;
        float v = (halfWidth - rest) / halfWidth;
        float start = (float) (Math.acos(v) * 180 / Math.PI);
        float end2 = start * 2;
        arcPaint.setColor(startColor);
        canvas.drawArc(bounds, 90 + start, 360 - end2, false, arcPaint);
        // The second segment is drawn on a canvas rotated 180° about the center, and restore keeps
        // that rotation off the wave path.
        canvas.save();
        canvas.rotate(180, getWidth() / 2f, getHeight() / 2f);
        //光圈结束部份
        arcPaint.setColor(finishColor);
        canvas.drawArc(bounds, 270 - start, end2, false, arcPaint);
        canvas.restore();
        //画水波纹
        if (!isAnimation) {
            canvas.drawPath(wavePath, wavePaint);
        }
    }

    public void setIsAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
        invalidate();
    }


    public void setProgress(int progress) {
        this.progress = progress;
        // Values above 100 are stored as 100.
        if (progress > 100) {
            this.progress = 100;
        } else {
            requestLayout();
        }
    }

    private class WaveRefreshTask implements Runnable {
        @Override
        public void run() {  //先把方法加入到消息队列，而且延时了
            synchronized (WaveBallView.this) {
                long start = System.currentTimeMillis();
                buildWavePath();
                invalidate();
                long end = System.currentTimeMillis();
                // Keeps about a 16 ms cadence: a 5 ms rebuild waits 11 ms, and one longer than 16
                // ms reposts with no delay.
                long delta = 16L - (end - start);
                postDelayed(this, delta < 0L ? 0L : delta);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only a visibility value of 8 stops the loop; every other value restarts it.
        setWaveAnimating((8 == visibility) ? false : true);
    }
}
