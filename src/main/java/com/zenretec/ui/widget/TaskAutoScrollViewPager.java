/*
 * A ViewPager that advances pages on its own on a Handler timer and adjusts touch handling at the
 * first and last pages. Each PagerHandler tick moves one page with scrollToNextItem and schedules
 * the next tick, and a touch pauses ticking until the finger lifts. At construction, ViewPager's
 * private scroller is replaced by reflection with a SpeedScroller, whose factor is switched for
 * automatic moves and back for swipes. If that replacement fails, ticks still run at the plain
 * interval. The pager's height is measured as the tallest child.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class TaskAutoScrollViewPager extends ViewPager {
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public static final int STATE_IDLE = 0;
	public static final int DEFAULT_INTERVAL = 1500;

	private long interval = DEFAULT_INTERVAL;
	private int direction = DIRECTION_RIGHT;
	private boolean cycle = true;
	private boolean stopScrollWhenTouch = true;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean borderAnimation = true;
	private double autoScrollDurationFactor = 1.0;
	private double swipeScrollDurationFactor = 1.0;

	/**
	 * resumeOnUp remembers that a DOWN paused a running auto-scroll, so only that gesture's UP or
	 * CANCEL restarts it.
	 */
	private boolean autoScrolling = false;
	private boolean resumeOnUp = false;

	private float currentX = 0;
	private float touchStartX = 0;

	private SpeedScroller scroller = null;

	private Handler autoScrollHandler;

	private static class PagerHandler extends Handler {
		/**
		 * Holds the pager weakly, so a pending delayed message does not keep it reachable; once
		 * the pager is collected, ticks stop.
		 */
		private final WeakReference<TaskAutoScrollViewPager> pagerRef;
		public PagerHandler(TaskAutoScrollViewPager autoScrollViewPager) {
			pagerRef = new WeakReference<>(autoScrollViewPager);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					TaskAutoScrollViewPager pager = pagerRef.get();
					if (pager != null){
						// Without the injected scroller, the next tick comes just the interval
						// after this one.
						if (pager.scroller == null) {
							pager.scrollToNextItem();
							pager.scheduleNextScroll(pager.interval);
							break;
						}
						// The auto factor applies only to this programmatic move. Restoring the
						// swipe factor right after lets user swipes keep their own speed.
						pager.scroller.setScrollFactor(pager.autoScrollDurationFactor);
						pager.scrollToNextItem();
						pager.scroller.setScrollFactor(pager.swipeScrollDurationFactor);
						pager.scheduleNextScroll(pager.interval + pager.scroller.getDuration());
					}
					break;
			}
		}
	}

	private void init() {
		autoScrollHandler = new PagerHandler(this);
		injectScroller();
	}

	private void scheduleNextScroll(long delayTimeInMills) {
		// Clearing pending messages first keeps at most one tick queued, so repeated starts do not
		// speed up scrolling.
		autoScrollHandler.removeMessages(0);
		autoScrollHandler.sendEmptyMessageDelayed(0, delayTimeInMills);
	}

	private void injectScroller() {
		try {
			// Reflection on ViewPager's private fields; any failure is printed and leaves scroller
			// null.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);

			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);

			scroller = new SpeedScroller(getContext(),
					(Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TaskAutoScrollViewPager(Context paramContext) {
		super(paramContext);
		init();
	}

	public TaskAutoScrollViewPager(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init();
	}

	public boolean isCycle() {
		return cycle;
	}

	public boolean isBorderAnimation() {
		return borderAnimation;
	}

	public boolean isAutoScrolling() {
		return autoScrolling;
	}

	public boolean isStopScrollWhenTouch() {
		return stopScrollWhenTouch;
	}

	public void scrollToNextItem() {
		PagerAdapter adapter = getAdapter();
		int currentItem = getCurrentItem();
		if (adapter != null) {
			int count = adapter.getCount();
			// With no adapter or at most one page, there is nothing to scroll.
			if (count <= 1) {
				return;
			}

			// Any direction other than DIRECTION_LEFT moves right.
			if (direction == DIRECTION_LEFT) {
				currentItem--;
			} else {
				currentItem++;
			}
			// Past either end, the pager wraps only when cycling, animated according to
			// borderAnimation. With 5 pages, item 4 moving right gives 5 == count and jumps to 0;
			// without cycling the page stays put.
			if (currentItem < 0) {
				if (cycle) {
					setCurrentItem(count - 1, borderAnimation);
				}
			}else if (currentItem == count) {
				if (cycle) {
					setCurrentItem(0, borderAnimation);
				}
			}else{
				setCurrentItem(currentItem, true);
			}
		}
	}

	public void startAutoScroll() {
		autoScrolling = true;
		// Only the scroll duration is scaled: interval 1500, duration 600, auto factor 2 and swipe
		// factor 1 give 1500 + 600 / 2 * 1 = 1800 ms.
		scheduleNextScroll((long) (interval + (scroller == null ? 0 : scroller.getDuration())/autoScrollDurationFactor*swipeScrollDurationFactor));
	}

	/**
	 * Uses the given delay as is, without adding the scroll duration.
	 */
	public void startAutoScrollAfter(int delayTimeInMills) {
		autoScrolling = true;
		scheduleNextScroll(delayTimeInMills);
	}

	public void stopAutoScroll() {
		autoScrolling = false;
		autoScrollHandler.removeMessages(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);

		if (stopScrollWhenTouch) {
			// A touch pauses auto-scroll, and the matching UP or CANCEL resumes it.
			if ((action == MotionEvent.ACTION_DOWN) && autoScrolling) {
				resumeOnUp = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && resumeOnUp){
				resumeOnUp = false;
				startAutoScroll();
			}
		}

		switch (slideBorderMode) {
		case SLIDE_BORDER_MODE_TO_PARENT:
		case SLIDE_BORDER_MODE_CYCLE:
			currentX = ev.getX();
			// touchStartX is set only on DOWN, while currentX follows every event.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartX = currentX;
			}
			int currentItem = getCurrentItem();
			PagerAdapter adapter = getAdapter();
			int pageCount = adapter == null ? 0 : adapter.getCount();
			// True at the first page when dragging right or not moving, and at the last page when
			// dragging left or not moving, so it already holds on DOWN. With no adapter, pageCount
			// is 0 and page 0 still matches the first clause.
			if ((currentItem == 0 && touchStartX <= currentX)||(currentItem == pageCount - 1 && touchStartX >= currentX)) {
				// Returning from this branch skips the generic intercept handling below.
				if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					if (pageCount > 1 && touchStartX != currentX) {
						// Cycle mode jumps to the mirrored page: with 5 pages, page 0 goes to 4
						// and page 4 goes to 0. Either way the parent is kept from intercepting.
						setCurrentItem(pageCount - currentItem - 1, borderAnimation);
					}
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return super.dispatchTouchEvent(ev);
			}
			break;
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();
			// The pager claims the gesture on DOWN and gives it back to the parent once a move
			// from the down point is more vertical than horizontal.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			if (Math.abs(moveY - touchDownY) > Math.abs(moveX - touchDownX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private int touchDownX;
	private int touchDownY;

	public int getDirection() {
		// Reports any stored value other than DIRECTION_LEFT as DIRECTION_RIGHT, matching how
		// scrollToNextItem treats it.
		return (direction == DIRECTION_LEFT) ? DIRECTION_LEFT : DIRECTION_RIGHT;
	}

	public long getInterval() {
		return interval;
	}

	public int getSlideBorderMode() {
		return slideBorderMode;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are measured with unspecified height so each reports its natural height.
			// The pager then takes the tallest exactly, or 0 with no children, and passes the
			// width spec through unchanged.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (h > height) height = h;
		}
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setAutoScrollDurationFactor(double scrollFactor) {
		autoScrollDurationFactor = scrollFactor;
	}

	public void setBorderAnimation(boolean isBorderAnimation) {
		borderAnimation = isBorderAnimation;
	}

	public void setCycle(boolean isCycle) {
		cycle = isCycle;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	/**
	 * Speed factor for user swipes; the handler restores it after each automatic move, and
	 * startAutoScroll multiplies the duration by it.
	 */
	public void setSwipeScrollDurationFactor(double scrollFactor) {
		swipeScrollDurationFactor = scrollFactor;
	}

}
