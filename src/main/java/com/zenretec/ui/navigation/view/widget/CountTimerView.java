/*
 * Shows the same skip countdown as text, "N" plus the skip string, driven by a java.util.Timer
 * that ticks once a second on a background thread. Each tick lowers remainingSeconds and posts the
 * new value to the listener on the main thread. The label only changes when notifyCountTimeChange
 * is called. When the count reaches one, a posted task calls countDownFinished and cancels the
 * timer, and canDisplay gates both drawing and the background drawable.
 */
package com.zenretec.ui.navigation.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.app.core.ThreadUtils;
import com.zenretec.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountTimerView extends AppCompatTextView implements CountView {
	private Timer countTimer;
	private String skipText;
	private int remainingSeconds;
	private boolean canDisplay = false;
	private OnCountTimeChangeListener countDownListener;

	public CountTimerView(Context context) {
		super(context);
		loadSkipText(context);
	}

	public CountTimerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		loadSkipText(context);
	}

	public CountTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadSkipText(context);
	}

	private int secondsFromMillis(long millis) {
		// The seconds are rounded up and one is added: 3000ms gives 4, 2500ms gives 3, 999ms gives
		// 1, and zero or a negative value gives 0.
		return millis > 0 ? (int) (millis / 1000 + 1) : 0;
	}

	private void loadSkipText(Context context) {
		if (context == null) {
			return;
		}
		skipText = context.getString(R.string.skip);
	}

	private void setTextWhenTimeChange(int remainingSeconds) {
		// A negative value stops drawing but leaves the old text in place. Because nothing is
		// invalidated here, the change shows on the next redraw.
		if (remainingSeconds < 0) {
			canDisplay = false;
			return;
		}
		String text = remainingSeconds + " " + skipText;
		setText(text);
	}

	@Override
	public void addOnBtnClickListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	@Override
	public void cancel() {
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}

	@Override
	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void notifyCountTimeChange(int secondRemain) {
		setTextWhenTimeChange(secondRemain);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!canDisplay) {
			return;
		}
		super.onDraw(canvas);
	}

	@Override
	public void setCanDisplay(boolean canDisplay) {
		this.canDisplay = canDisplay;
		if (!canDisplay) {
			setBackground(null);
		} else {
			setBackgroundResource(R.drawable.bg_splash_skip_btn);
		}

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
	public void startCountDown(long duration_ms) {
		if (countTimer != null) {
			return;
		}
		final int countSeconds = secondsFromMillis(duration_ms);
		// Durations under 1000ms give a count of at most 1, so these finish at once on the
		// caller's thread and never start a timer.
		if (countSeconds <= 1) {
			remainingSeconds = 0;
			canDisplay = false;
			setBackground(null);
			if (countDownListener != null) {
				countDownListener.countDownFinished();
			}
			return;
		}
		final Timer timer = new Timer();
		countTimer = timer;
		remainingSeconds = countSeconds;
		setTextWhenTimeChange(countSeconds);
		canDisplay = true;
		// The first run happens with no delay. For 3000ms the count is 4, ticks at 0s, 1s and 2s
		// bring it to 3, 2 and 1, and the tick at about 3s requests finish.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (remainingSeconds > 1) {
					remainingSeconds--;
					ThreadUtils.executeOnMain(new Runnable() {
						@Override
						public void run() {
							if (countDownListener!=null){
								countDownListener.onCountTimeChange(remainingSeconds);
							}
						}
					});
				} else {
					ThreadUtils.executeOnMain(new Runnable() {
						@Override
						public void run() {
							// While the count stays at 1, later ticks keep posting this task. The
							// first one to run cancels and nulls countTimer, so the identity check
							// makes the rest, and any task left over from a cancelled or restarted
							// timer, do nothing.
							if (countTimer != timer) {
								return;
							}
							if (countDownListener != null) {
								countDownListener.countDownFinished();
							}
							CountTimerView.this.cancel();
						}
					});
				}
			}
		}, 0, 1000);
	}


}
