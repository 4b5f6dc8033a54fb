/*
 * Animates a set of bitmap particles falling down a translucent SurfaceView that sits above the
 * window. The constructor reads the size, count, speed and bitmap attributes. surfaceCreated
 * builds the particle array and starts a loop thread. While the view is visible and not paused,
 * that thread moves each particle down, recomputes its alpha from its height and redraws the whole
 * surface about every 20 ms. onMeasure records the size that placement and the reset check read,
 * which is 200 by 100 until then. surfaceDestroyed clears the thread reference and joins the
 * thread, while destroy() stops the loop for good and recycles the bitmap.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenretec.R;

import java.util.Random;

/**
 * <br><b>功能：</b>图片粒子的飘落动画视图
 */
public class DescendView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Measured size in pixels, set by onMeasure. A particle's x is drawn from 0..viewWidth-1 and
     * its start y from -(viewHeight-1)..0, and alpha fades out over viewHeight.
     */
    private int viewWidth = 200;
    private int viewHeight = 100;
    /** 粒子总数 **/
    private int particleCount = 20;
    /**
     * Pixel bounds for particle size. Width is picked from minX up to maxX-1, and when particles
     * are not square, height is picked from minY up to maxY-1. Equal bounds give a fixed size.
     */
    private int minX = 0, maxX = 0, minY = 0, maxY = 0;
    /**
     * Base speeds in pixels per tick, and each particle adds a random 0..3 to them. With fallMin
     * 20, a particle falls 20 to 23 pixels each 20 ms tick.
     */
    private int driftMin = 10;
    private int fallMin = 20;

    /**
     * Decoded once from the attribute at styleable index 2 and drawn for every particle. onMeasure
     * also reads its size when a dimension is not exact.
     */
    private Bitmap bitmap = null;

    /**
     * Written on the UI thread and read by the loop thread, hence volatile, as are destroyed and
     * paused below.
     */
    private volatile boolean visible = false;
    /**
     * When true, every particle is square with height equal to its width; otherwise height gets
     * its own random range from minY..maxY.
     */
    private boolean startAtTop = true;

    private volatile boolean destroyed = false;
    private volatile boolean paused = false;
    // 当前的动画线程
    private volatile Thread animationThread;
    // 粒子阵列
    private ViewBoundsState[] particles;

    // 绘制用的SurfaceHolder
    private SurfaceHolder surfaceHolder;

    public DescendView(Context context) {
        this(context, null);
    }

    public DescendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        destroyed = false;
        initHolder();
        // Places the surface above the window so the cleared, translucent frame shows the views
        // beneath it.
        setZOrderOnTop(true);
        // 按属性下标读取自定义属性，粒子Bitmap可以从资源中获取到
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DescendView, defStyleAttr, 0);
        final int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            final int index = a.getIndex(i);
            // Index values are positions in the DescendView styleable array. Attributes absent
            // from the XML never reach this loop, so the field defaults stand for them.
            switch (index) {
                case 0:
                    startAtTop = a.getBoolean(index, true);
                    break;
                case 1:
                    particleCount = a.getInteger(index, 0);
                    break;
                case 2:
                    final int resourceId = a.getResourceId(index, R.drawable.ic_sjjw);
                    bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                    break;
                case 3:
                    maxY = a.getDimensionPixelSize(index, 0);
                    break;
                case 4:
                    maxX = a.getDimensionPixelSize(index, 0);
                    break;
                case 5:
                    minY = a.getDimensionPixelSize(index, 0);
                    break;
                case 6:
                    minX = a.getDimensionPixelSize(index, 0);
                    break;
                case 7:
                    driftMin = a.getInteger(index, 10);
                    break;
                case 8:
                    fallMin = a.getInteger(index, 10);
                    break;
                default:
                    break;
            }
        }
        // Keeps the ranges from being inverted. With minX 30 and maxX 20, maxX becomes 30 and
        // every width is 30.
        if (minX > maxX) {
            maxX = minX;
        }
        if (minY > maxY) {
            maxY = minY;
        }

        a.recycle();
    }


    // 在构造函数中，我们初始化surfaceHolder，并设置背景透明
    private void initHolder() {
        surfaceHolder = getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.addCallback(this);
    }

    // 根据粒子数据批量绘制粒子
    private void drawParticles(Canvas canvas) {
        // 新建Rect与Paint
        Rect src = new Rect();
        Paint paint = new Paint();
        // 把粒子的图画到画布上
        for (ViewBoundsState particle : particles) {
            paint.setAlpha(particle.getAlpha());
            // The whole bitmap is scaled into each particle's own x, y, width and height box,
            // because the null source rect means the full image.
            src.left = particle.getX();
            src.top = particle.getY();
            src.right = src.left + particle.getWidth();
            src.bottom = src.top + particle.getHeight();
            canvas.drawBitmap(bitmap, null, src, paint);
        }
    }

    /**
     * Returns without drawing when no canvas is available, such as before the surface exists. The
     * finally block posts the canvas even if drawing throws, so the surface is not left locked.
     */
    private void drawFrame() {
        if (surfaceHolder == null) {
            return;
        }
        // 获取画布并锁定
        final Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            // 清空画布
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 绘制粒子
            drawParticles(canvas);
        } finally {
            // 画完后解锁画布并提交
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Fades linearly with distance from the top edge. With viewHeight 100, y 0 gives 200, y 50 or
     * -50 gives 100, and y 100 gives 0.
     */
    private int alphaForY(int y) {
        return 200 - (int) ((float) Math.abs(y) / viewHeight * 200);
    }

    // 初始化粒子数据
    private void initParticles() {
        // 设置粒子的初始数量
        particles = new ViewBoundsState[particleCount];

        // 随机决定所有粒子的水平移动方向
        final boolean orientation = new Random().nextBoolean();

        // The array is rebuilt on every surface creation, so all particles restart above the view.
        // Update and draw both walk this array.
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new ViewBoundsState();
            // With minX 10 and maxX 30, the width is 10 plus 0..19, so it falls from 10 to 29.
            int size = minX + (maxX <= minX ? 0 : new Random().nextInt(maxX - minX));
            particles[i].setWidth(size);
            if (startAtTop) {
                particles[i].setHeight(particles[i].getWidth());
            } else {
                particles[i].setHeight(minY + (maxY <= minY ? 0 : new Random().nextInt(maxY - minY)));
            }
            // The horizontal direction was fixed once above for all particles; only the speed
            // magnitude varies per particle.
            particles[i].setX(new Random().nextInt(viewWidth));
            // 随机设定初始的Y坐标（在视图上方）
            particles[i].setY(-new Random().nextInt(viewHeight));
            // 随机设定y的移动速度
            particles[i].setSpeedY(new Random().nextInt(4) + fallMin);
            // 随机设定x的移动速度(负号表示向左)
            if (orientation) {
                particles[i].setSpeedX(new Random().nextInt(4) + driftMin);
            } else {
                particles[i].setSpeedX(-(new Random().nextInt(4) + driftMin));
            }
            // Particles above the view have a negative y, and alphaForY uses its absolute value,
            // so those starting higher begin fainter.
            particles[i].setAlpha(alphaForY(particles[i].getY()));
        }
    }

    // 不停更新粒子数据，并在超出视图的时候重置该粒子
    private void updateParticles() {
        // 更新粒子信息
        int x, y;

        // Each tick adds speedY to y. Once a particle is more than 20 pixels below the bottom, it
        // jumps to y 0 at a new random x, so the particle count never changes.
        for (ViewBoundsState particle : particles) {
            // 遇到未初始化的粒子就停止
            if (particle == null) {
                // Stops at the first unset slot, leaving any later particles untouched this tick.
                break;
            }
            // 只改变Y坐标
            x = particle.getX();
            y = particle.getY() + particle.getSpeedY();

            // 重置超出视图的粒子
            if (y > viewHeight + 20) {
                x = new Random().nextInt(viewWidth);
                y = 0;
            }
            particle.setX(x);
            particle.setY(y);
            particle.setAlpha(alphaForY(particle.getY()));
        }
    }

    /**
     * The loop thread keeps running while paused but neither updates nor draws until resume()
     * clears the flag.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void startAnimationThread() {
        // Nothing starts until onVisibilityChanged has reported VISIBLE. Each successful call
        // starts a loop thread that replaces any earlier one; destroy() or surfaceDestroyed ends it.
        if (destroyed || !visible) {
            return;
        }
        // 新建一个线程用来执行以下任务
        final Thread thread = new Thread() {

            @Override
            public void run() {
                // The loop ends when destroy() sets the flag or when animationThread no longer
                // refers to this thread. The latter happens after a newer thread is started or the
                // surface is destroyed.
                while (!destroyed && animationThread == this) {
                    try {
                        if (!paused) {
                            if (visible) {
                                // 更新粒子的属性后重新绘制
                                updateParticles();
                                drawFrame();
                            }
                            // 本线程休眠(单位：毫秒)
                            Thread.sleep(20);
                        }
                    } catch (Exception e) {
                        // Any exception, including an interrupted sleep, is logged and followed by
                        // a 20 ms pause before the next iteration.
                        e.printStackTrace();
                        SystemClock.sleep(20);
                    }
                }
            }
        };
        // Assigned before start() so the new thread's identity check passes from its first
        // iteration.
        animationThread = thread;
        thread.start();
    }

    /**
     * Only sets the flag; it neither clears animationThread nor joins the thread, so the loop ends
     * at its next check.
     */
    public void destroy() {
        destroyed = true;
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        int h;
        // Exact specs are used as given. Any other mode sizes the view to the bitmap plus padding,
        // so it needs the bitmap attribute to have been set.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            w = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            w = getPaddingStart() + bitmap.getWidth() + getPaddingEnd();
        }
        viewWidth = w;
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            h = View.MeasureSpec.getSize(heightMeasureSpec);
        } else {
            h = getPaddingTop() + bitmap.getHeight() + getPaddingBottom();
        }
        viewHeight = h;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The loop reads this flag each tick. A hidden view keeps its thread alive but stops
        // updating and drawing.
        visible = (visibility == VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Particles are built before the thread starts, so the first update finds the array in
        // place.
        initParticles();
        startAnimationThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the reference makes the loop exit at its next check, and joining waits for that
        // so no frame is drawn on a surface being torn down. An interruption re-sets the thread's
        // interrupt flag instead of being dropped.
        final Thread thread = animationThread;
        animationThread = null;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
