/*
 * Lays out a header above content, where a vertical drag resizes the header between zero and a
 * stored full height, and dragging further down past full grows a separate bounce view instead.
 * onInterceptTouchEvent decides when to take a gesture, and onTouchEvent applies each move's delta
 * through setHeaderHeight or the bounce helpers. On release, the bounce view animates back to zero
 * while the header snaps open or shut through animateHeader. setHeaderHeight clamps the height,
 * updates the stretch and expanded/collapsed states, and reports a ratio to the height listener.
 * Turning sticky off hands interception back to LinearLayout and makes onTouchEvent consume events
 * without acting on them.
 */
package com.zenretec.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.core.ThreadUtils;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.util.DeltaScaler;

public class StickyLayout extends LinearLayout {
	private static final String LOG_TAG = "wdh";

	private static final int SCROLL_DIVISOR = 2;

	/** header clamped to its original height */
	public static final int STRETCH_FULL = 0;

	/** header clamped to zero */
	public static final int STRETCH_NONE = 1;

	/** header between zero and its original height */
	public static final int STRETCH_PARTIAL = 2;

	public static final int STATE_EXPANDED = 1;

	public static final int STATE_COLLAPSED = 2;
	private static final boolean DEBUG = true;

	public interface HeightChangeListener {
		void notifyChange(float ratio);
	}

	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent ev);
	}

	/**
	 * the content view
	 */
	private View content;
	/**
	 * the header view
	 */
	private View header;

	private ImageView headerImage;

	/**
	 * current header view height
	 */
	private int headerHeight;
	/**
	 * the origin header height
	 */
	private int originalHeaderHeight;

	private int imageBaseHeight;

	private int lastX = 0;
	private int lastY = 0;

	private int downX = 0;

	private HeightChangeListener heightChangeListener;

	/**
	 * Collapsed exactly when the last height set by setHeaderHeight was 0; it is also set directly
	 * on release in onTouchEvent.
	 */
	public int headerState = STATE_EXPANDED;

	/**
	 * Records where the last setHeaderHeight clamped. FULL is set only for a request above
	 * originalHeaderHeight, so a height exactly equal to it is PARTIAL and does not yet enable the
	 * bounce branch in onTouchEvent.
	 */
	private int stretchState = STRETCH_FULL;
	private View bounceView;
	private int touchSlop = 0;

	private boolean sticky = true;
	private int downY = 0;
	private OnGiveUpTouchEventListener giveUpListener;

	private boolean initialized = false;

	public void initViews() {
	}


	/**
	 * animate Header
	 *
	 * @param setFinalHeight  if true: update save height to the `toHeight`
     */
	public void animateHeaderHeight(final int fromHeight, final int toHeight,
									long duration, final boolean setFinalHeight) {
		// Frames run at 30 per second plus one: 500 ms gives 16 frames, each stepping (toHeight -
		// fromHeight) / 16 and each sleeping 500 / 16 = 31 ms.
		int frameCount = (int) (duration / 1000f * 30) + 1;
		final float partation = (toHeight - fromHeight) / (float) frameCount;

		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < frameCount; i++) {
					final int value;
					// The last frame uses toHeight exactly, so truncation in the intermediate
					// heights does not carry into the final one.
					if (i == frameCount - 1)
						value = toHeight;
					else
						value = (int) (fromHeight + partation * i);
					// Each height is posted to the view's thread, because layout params may only
					// be changed there. Posts are spaced so that all frames span the duration.
					StickyLayout.this.post(new Runnable() {

						@Override
						public void run() {
							setHeaderHeight(value);
						}
					});
					try {
						Thread.sleep(duration / frameCount);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Set after the loop, so frames that run before it are still clamped by the
				// previous originalHeaderHeight.
				if (setFinalHeight) {
					setOriginalHeaderHeight(toHeight);
				}
			}
		});
	}

	public void animateHeader(final int fromHeight, final int toHeight,
			long duration) {
		animateHeaderHeight(fromHeight, toHeight, duration, false);

	}

	public int getHeaderHeight() {
		return headerHeight;
	}

	public int getOriginalHeaderHeight() {
		return originalHeaderHeight;
	}

	public StickyLayout(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StickyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private DeltaScaler scaleCalculator;

	private boolean interceptDisallowed = true;

	private void addBounceHeight(int heightInc) {
		ViewGroup.LayoutParams params;
		int curHeight;
		if (bounceView != null) {
			params = bounceView.getLayoutParams();
			curHeight = params.height;
			// Growth stops once the height passes 1000, but the step that crosses it is kept: 990
			// plus 30 becomes 1020, and later calls change nothing.
			if (curHeight <= 1000) {
				params.height = params.height + heightInc;
				bounceView.setLayoutParams(params);
			}
		}
	}

	private int getViewBounceHeight() {
		ViewGroup.LayoutParams params;
		int curHeight;
		if (bounceView != null) {
			params = bounceView.getLayoutParams();
			curHeight = params.height;
			// Returns the raw LayoutParams height, or 0 when there is no bounce view.
			return curHeight;
		}
		return 0;
	}

	/**
	 * when true, moves inside the header area are not intercepted
	 * @param disallow
     */
	public void setDisallowIntercept(boolean disallow) {
		interceptDisallowed = disallow;
	}

	/**
	 * modify header height
	 * optionally modify originalHeaderHeight
	 * @param h
	 */
	public void setHeightAndOriginal(int h,boolean changeOriginal) {
		if (changeOriginal)
			setOriginalHeaderHeight(h);
		setHeaderHeight(h);
	}
	
	/**
	 * modify header height
	 * @param h
	 */
	public void setHeaderHeight(int h) {

		if (!initialized) {
			initViews();
		}

		//确保不抖动 保证header高度在(0,originalHeaderHeight : 最新可通过总距离)之间取值
		if (h <= 0) {
			// Clamping: -5 becomes 0 (NONE), originalHeaderHeight + 10 becomes
			// originalHeaderHeight (FULL), and anything in between is kept (PARTIAL).
			h = 0;
			stretchState = STRETCH_NONE;
		} else if (h > originalHeaderHeight) {
			h = originalHeaderHeight;
			stretchState = STRETCH_FULL;
		} else {
			stretchState = STRETCH_PARTIAL;
		}

		if (h == 0) {
			headerState = STATE_COLLAPSED;
		} else {
			headerState = STATE_EXPANDED;
		}

		// Both states above are updated even when the header or its params are missing, but
		// headerHeight changes only once the height is actually applied.
		if (header != null && header.getLayoutParams() != null) {
			header.getLayoutParams().height = h;
			headerHeight = h;
			if (heightChangeListener != null) {

				if (h == originalHeaderHeight) {
					heightChangeListener.notifyChange(1.0f);

				} else if (h == 0) {
					heightChangeListener.notifyChange(0f);

				} else {
					// Between the two ends, the ratio is the header image's height over
					// imageBaseHeight. It is read before requestLayout, so it reflects the last
					// completed layout rather than h.
					heightChangeListener.notifyChange(headerImage.getHeight()
							/ (imageBaseHeight * 1.0f));

				}

			}
			header.requestLayout();

			return;
		} else {
			if (DEBUG)
				Log.e("wdh", "null LayoutParams when setHeaderHeight");
		}

	}

	public void setHeightChangeListener(HeightChangeListener heightChangeListener) {
		this.heightChangeListener = heightChangeListener;
	}

	public void setOnGiveUpTouchEventListener(
			OnGiveUpTouchEventListener giveUpTouchEventListener) {
		this.giveUpListener = giveUpTouchEventListener;
	}

	public void setOriginalHeaderHeight(int originalHeaderHeight) {
		this.originalHeaderHeight = originalHeaderHeight;
	}

	public void setSticky(boolean isSticky) {
		sticky = isSticky;
	}

	public View getmContent() {
		return content;
	}

	public View getmHeader() {
		return header;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (!sticky) {
			return super.onInterceptTouchEvent(ev);
		}

		int x = (int) ev.getX();
		int y = (int) ev.getY();
		boolean intercepted = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			// lastY is seeded here because onTouchEvent takes its first delta from it, so the
			// first intercepted move applies the whole distance since DOWN.
			lastX = x;
			lastY = y;
			intercepted = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// dy is measured from the DOWN position, not from the last move, so slow drags
			// accumulate until they pass touchSlop, which stays 0 here.
			int dy = y - downY;

			if (interceptDisallowed && y <= getHeaderHeight()) {
				// moves inside the header area are left to the children
				intercepted = false;
			} else if (headerState == STATE_EXPANDED && dy <= -touchSlop) {
				// 已经展开，且向上滑动
				intercepted = true;
			} else {
				// When the header is collapsed or the drag is downward, the gesture is taken only
				// if the give-up listener agrees and the drag went down by at least touchSlop;
				// without a listener it is never taken.
				intercepted = giveUpListener != null
						&& giveUpListener.giveUpTouchEvent(ev)
						&& dy >= touchSlop;
			}
			break;
		case MotionEvent.ACTION_UP:
			intercepted = false;
			downX = downY = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			intercepted = false;
			break;
		default:
			break;
		}

		if (intercepted && sticky) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (!sticky) {
			return true;
		}

		// A fresh scaler is made for each gesture and dropped on UP.
		if (scaleCalculator == null) {
			scaleCalculator = new DeltaScaler();
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int dY = y - lastY;

			// headerHeight accumulates the raw delta even in the bounce branches; only
			// setHeaderHeight clamps it back.
			headerHeight = headerHeight + dY;

			// Dragging down while the header is already past full goes to the bounce view, scaled
			// by the scaler.
			if (stretchState == STRETCH_FULL && dY > 0) {
				if (bounceView != null)
					addBounceHeight((int) (dY * scaleCalculator.getScale()));
			} else {
				// While the bounce view is taller than 0, moves resize it first, and Math.max
				// keeps a shrink from going below zero: height 40 with dY -60 adds -40.
				if (getViewBounceHeight() != 0)
					addBounceHeight(Math.max(dY, -getViewBounceHeight()));
				else
					setHeaderHeight(headerHeight);
			}

			break;
		case MotionEvent.ACTION_UP:
			scaleCalculator = null;

			if (bounceView != null) {
				int newHeight = bounceView.getLayoutParams().height;
				if (newHeight != 0) {
					PropertyAnimationUtils.animateHeightQuick(bounceView,
							newHeight, 0);
				}

			}

			int needToHeight = headerHeight;
			// The header snaps at half its full height: with originalHeaderHeight 400, a height of
			// 201 opens to 400 and 200 closes to 0.
			if (headerHeight > originalHeaderHeight * 0.5) {
				needToHeight = originalHeaderHeight;
				headerState = STATE_EXPANDED;
			} else {
				needToHeight = 0;
				headerState = STATE_COLLAPSED;
			}
			// Starts from headerHeight as accumulated, which may exceed the full height after a
			// bounce; each frame is clamped by setHeaderHeight.
			animateHeader(headerHeight, needToHeight, 500);
			break;
		}
		// Stored for every event so the next MOVE measures its delta from here.
		lastX = x;
		lastY = y;
		return true;
	}

	

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Retries initViews when focus arrives and the header or content is still null.
		if (hasWindowFocus && (header == null || content == null)) {
			initViews();
		}
	}

}
