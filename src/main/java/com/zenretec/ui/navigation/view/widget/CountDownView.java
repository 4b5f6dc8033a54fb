/*
 * Draws a round skip button whose outer ring empties over a countdown. startCountDown runs a
 * linear ValueAnimator from 0 to 1 for the given duration, and each update turns the value into
 * sweepAngle and invalidates the view. onDraw then paints a filled circle, the remaining arc and
 * the skip bitmap, but only after setCanDisplay(true). onLayout fixes the circle and arc geometry
 * once, from the measured width. When the animator ends, the finish listener is called unless
 * cancelWithoutCallback cleared notifyOnFinish, and touch dispatch swaps the fill colour between
 * pressed and normal.
 */
package com.zenretec.ui.navigation.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;

public class CountDownView extends View implements CountView {

	private static final int FULL_ANGLE = 360;
	private static final int START_ANGLE = -90;
	private static final int DEFAULT_STROKE_WIDTH_DP = 2;

	private int normalColor;
	private int pressedColor;
	private int strokeColor;
	private float strokeWidth;

	private Paint fillPaint;
	private Paint strokePaint;
	private RectF arcBounds;

	private float radius;
	private float sweepAngle;
	private boolean canDisplay = false;
	private boolean notifyOnFinish = true;
	private ValueAnimator countAnimator;
	private Bitmap skipTextBitmap;
	private Paint bitmapPaint;
	private OnCountTimeChangeListener countDownListener;

	public CountDownView(Context context) {
		this(context, null);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
		// Indices 0 to 3 are positions in the R.styleable.CountDownView array: normal colour,
		// pressed colour, stroke colour and stroke width, each with a resource default.
		normalColor = a.getColor(0, ContextCompat.getColor(context, R.color.skip_btn_bg));
		pressedColor = a.getColor(1, ContextCompat.getColor(context, R.color.skip_btn_bg_pressed));
		strokeColor = a.getColor(2, ContextCompat.getColor(context, R.color.main_blue));
		// The 2dp default is converted to pixels so the ring keeps the same physical width on
		// every screen density.
		strokeWidth = a.getDimension(3, ScreenUtils.dp2px(context, (float) DEFAULT_STROKE_WIDTH_DP));
		a.recycle();
		initPaints();
	}

	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setDither(true);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(normalColor);

		strokePaint = new Paint();
		strokePaint.setDither(true);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);

		bitmapPaint = new Paint();
		bitmapPaint.setDither(true);
		bitmapPaint.setAntiAlias(true);
		// The cast assumes the skip_text resource is a BitmapDrawable. The bitmap is later drawn
		// unscaled at the top-left corner.
		skipTextBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.skip_text)).getBitmap();
	}

	public void cancelWithoutCallback() {
		// The flag must be cleared before cancel(), because a cancelled ValueAnimator still sends
		// onAnimationEnd, which would otherwise report countDownFinished.
		notifyOnFinish = false;
		cancel();
	}

	@Override
	public void addOnBtnClickListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

	@Override
	public void cancel() {
		if (countAnimator != null) {
			countAnimator.cancel();
			countAnimator = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// ACTION_DOWN switches to the pressed colour and MOVE leaves it alone, while UP, CANCEL
		// and every other action restore the normal colour. super is still called, so click
		// handling is unaffected.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				fillPaint.setColor(pressedColor);
				try {
					invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				fillPaint.setColor(normalColor);
				try {
					invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void hide() {
		setVisibility(GONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (countAnimator != null) {
			countAnimator.cancel();
			countAnimator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// setCanDisplay does not invalidate, so a change to the flag shows on the next animator
		// update or redraw.
		if (!canDisplay) {
			return;
		}
		// 绘制背景圆
		canvas.drawCircle(radius, radius, radius, fillPaint);
		// 绘制剩余时间圆环

		if (arcBounds != null) {
			// Canvas angles run clockwise from three o'clock, so -90 is twelve o'clock. At
			// sweepAngle 180 the arc starts at 90 (six o'clock) and covers 180 degrees back round
			// to twelve, leaving only the left half of the ring.
			canvas.drawArc(arcBounds, START_ANGLE + sweepAngle, FULL_ANGLE - sweepAngle, false, strokePaint);
		}
		canvas.drawBitmap(skipTextBitmap, 0, 0, bitmapPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// This runs only on the first layout, so later size changes keep the old geometry.
		// Insetting by half the stroke keeps the ring inside the view: with width 100px and stroke
		// 4px the radius is 50 and the bounds are 2 to 98. The circle is centred at (radius,
		// radius), which matches the view only if it is square.
		if (arcBounds == null) {
			radius = getMeasuredWidth() / 2f;
			float offset = strokeWidth / 2f;
			float rectEnd = getMeasuredWidth() - offset;
			arcBounds = new RectF(offset, offset, rectEnd, rectEnd);
		}
	}

	@Override
	public void notifyCountTimeChange(int remainSeconds) {

	}

	@Override
	public void setCanDisplay(boolean canDisplay) {
		this.canDisplay = canDisplay;
	}

	@Override
	public void setCountDownFinishListener(OnCountTimeChangeListener mListener) {
		this.countDownListener = mListener;
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void startCountDown(long current_duration_ms) {
		// A second call while a countdown is running is ignored. After cancel() nulls the
		// animator, a new countdown can start.
		if (countAnimator != null) {
			return;
		}
		// 根据传入的时间生成动画
		countAnimator = ValueAnimator.ofFloat(0, 1).setDuration(current_duration_ms);
		countAnimator.setInterpolator(new LinearInterpolator());
		countAnimator.setRepeatCount(0);
		countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// With a linear interpolator the angle grows evenly. For a 3000ms countdown,
				// 1500ms in gives 0.5 × 360 = 180.
				sweepAngle = (float) animation.getAnimatedValue() * FULL_ANGLE;
				invalidate();
			}
		});
		countAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				//已经不再显示时，后台自动跳过不通知
				if (notifyOnFinish && countDownListener != null) {
					countDownListener.countDownFinished();
				}
			}
		});
		countAnimator.start();
	}


}
