/*
 * Moves pages on a timer driven by Handler messages, in either direction, optionally wrapping at
 * the ends, and can pause while touched and handle drags past the first or last page. A start call
 * queues message 0; the handler scrolls once and queues the next message, and stopAutoScroll
 * removes it. Construction swaps in a reflected scroller whose duration factor is set to the
 * automatic value only around each timed scroll. Touch dispatch decides whether the parent may
 * intercept gestures, and the pager's height is the height of its tallest child.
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

/**
 * <p>自动滚动ViewPager</p>
 */
public class AutoScrollViewPager extends ViewPager {
  /**
   * 从左到右滚动
   */
  public static final int DIRECTION_LEFT  = 0;
  /**
   * 从右到左滚动
   */
  public static final int DIRECTION_RIGHT = 1;
  /**
   * 不使能循环滚动模式
   */
  public static final int SLIDE_BORDER_MODE_NONE = 0;
  /**
   * 循环滚动模式
   */
  public static final int SLIDE_BORDER_MODE_CYCLE       = 1;
  /**
   * 传递到父View模式
   */
  public static final int SLIDE_BORDER_MODE_TO_PARENT   = 2;
  /**
   * 默认滚动间隔，单位毫秒
   */
  public static final int DEFAULT_INTERVAL_MS           = 1500;

  /**
   * scheduleScroll, stopAutoScroll and the handler all write the message code as a literal 0, the
   * same value as this constant.
   */
  public static final int SCROLL_WHAT                   = 0;

  /**
   * 定时任务发送
   */
  private Handler         scrollHandler               = null;
  /**
   * 滚动间隔
   */
  private long            interval                    = DEFAULT_INTERVAL_MS;
  /**
   * 滚动方向
   */
  private int             direction                   = DIRECTION_RIGHT;

  /**
   * 是否循环滚动
   */
  private boolean cycle                 = true;
  /**
   * 是否在手动滑动时停止滚动
   */
  private boolean stopScrollWhenTouch   = true;
  /**
   * 滑动行为模式
   */
  private int     slideBorderMode       = SLIDE_BORDER_MODE_NONE;
  /**
   * 到达边界循环时，切换是否带有动画
   */
  private boolean borderAnimation       = true;

  /**
   * 自动滚动时滚动时长的系数
   */
  private double  autoScrollDurationFactor    = 1.0;

  /**
   * 手动滑动时滚动时长的系数
   */
  private double  swipeScrollDurationFactor   = 1.0;
  /**
   * 是否正在自动滚动
   */
  private boolean autoScrolling = false;
  /**
   * 是否被手动触发停止
   */
  private boolean stoppedByTouch        = false;

  /**
   * Holds the x of the latest touch event; downX holds the x of the last ACTION_DOWN.
   * dispatchTouchEvent compares the two to get the drag direction.
   */
  private float currentX        = 0.0f;

  private float downX           = 0.0f;

  /**
   * Stays null if replaceScroller fails, and the timer then waits only the plain interval.
   */
  private SpeedScroller scroller              = null;

  /**
   * The pager is held weakly, so a pending delayed message does not keep it alive. Once the pager
   * is collected, messages are ignored and the loop stops.
   */
  private static class ScrollHandler extends Handler {
    private final WeakReference<AutoScrollViewPager> pagerRef;
    public ScrollHandler(AutoScrollViewPager autoScrollViewPager) {
      pagerRef = new WeakReference<>(autoScrollViewPager);
    }
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
        AutoScrollViewPager autoScrollViewPager = pagerRef.get();
        if (autoScrollViewPager != null) {
          if (autoScrollViewPager.scroller == null) {
            autoScrollViewPager.scrollOnce();
            autoScrollViewPager.scheduleScroll(autoScrollViewPager.interval);
            return;
          }
          // The automatic factor applies only during scrollOnce. Restoring the swipe factor right
          // afterwards means touch-driven scrolls use the swipe value. The next tick waits the
          // interval plus the scroller's reported duration.
          autoScrollViewPager.scroller.setScrollFactor(autoScrollViewPager.autoScrollDurationFactor);
          autoScrollViewPager.scrollOnce();
          autoScrollViewPager.scroller.setScrollFactor(autoScrollViewPager.swipeScrollDurationFactor);
          autoScrollViewPager.scheduleScroll(autoScrollViewPager.interval + autoScrollViewPager.scroller.getDuration());
        }
      }
    }
  }

  public AutoScrollViewPager(Context context) {
    super(context);
    init();
  }

  public AutoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Must run from every constructor, because scheduleScroll and stopAutoScroll use scrollHandler
   * without a null check.
   */
  private void init() {
    scrollHandler         = new ScrollHandler(this);
    replaceScroller();
  }
  /**
   * 设置下次滚动动作
   */
  private void scheduleScroll(long delayTimeInMills) {
    // Dropping any pending message first keeps at most one tick queued, so repeated start calls
    // reschedule the timer instead of stacking ticks.
    this.scrollHandler.removeMessages(0);
    this.scrollHandler.sendEmptyMessageDelayed(0, delayTimeInMills);
  }
  /**
   * 反射修改 Scroller
   */
  private void replaceScroller() {
    try {
      Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
      scrollerField.setAccessible(true);
      Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
      interpolatorField.setAccessible(true);
      // sInterpolator is read with a null target because it is static, so the replacement scroller
      // reuses ViewPager's own interpolator. Any reflection failure is printed and leaves scroller
      // null.
      scroller = new SpeedScroller(this.getContext(), (Interpolator) interpolatorField.get(null));
      scrollerField.set(this, scroller);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * 是否循环滚动
   */
  public boolean isCycle() {
    return this.cycle;
  }
  /*
   * 循环时是否包含切换动画
   */
  public boolean isBorderAnimation() {
    return this.borderAnimation;
  }
  /**
   * 是否正在滚动
   */
  public boolean isAutoScrolling() {
    return this.autoScrolling;
  }
  /**
   * 是否在手动滑动时停止计数滚动
   */
  public boolean isStopScrollWhenTouch() {
    return this.stopScrollWhenTouch;
  }
  /**
   * 滚动一次
   */
  public void scrollOnce() {
    PagerAdapter pagerAdapter = getAdapter();
    int count = 0;
    int currentItem = getCurrentItem();
    int nextItem = 0;
    if (pagerAdapter != null) {
      count = pagerAdapter.getCount();
    }
    // A missing adapter gives count 0, and with fewer than two pages there is nothing to scroll.
    if (count <= 1) {
      return ;
    }
    if (this.direction == DIRECTION_LEFT) {
      nextItem = currentItem - 1;
    } else {
      nextItem = currentItem + 1;
    }
    // With 5 pages moving forward from item 4, nextItem is 5: if cycle is on, the pager jumps to
    // 0, animated only when borderAnimation is set. If cycle is off, it stays on 4 while the timer
    // keeps ticking. Any direction other than DIRECTION_LEFT counts as forward.
    if (nextItem < 0) {
      if (this.cycle) {
        setCurrentItem(count - 1, this.borderAnimation);
      }
    } else if (nextItem == count) {
      if (this.cycle) {
        setCurrentItem(0, this.borderAnimation);
      }
    } else {
      setCurrentItem(nextItem, true);
    }
  }
  /**
   * 开始自动滚动
   */
  public void startAutoScroll() {
    this.autoScrolling = true;
    // For example, interval 1500, scroller duration 250, auto factor 2 and swipe factor 1 give
    // 1500 + 250 / 2 * 1 = 1625 ms before the first tick.
    double duration = this.scroller == null ? 0 : this.scroller.getDuration();
    double scrollDelay = duration / this.autoScrollDurationFactor * this.swipeScrollDurationFactor;
    scheduleScroll((long)(this.interval + scrollDelay));
  }
  /**
   * 指定延迟时间开始自动滚动
   */
  public void startAutoScrollDelayed(int delayTimeInMills) {
    // Uses the given delay as is, without the scroller-duration term; later ticks use the
    // handler's own delay.
    this.autoScrolling = true;
    scheduleScroll(delayTimeInMills);
  }
  /**
   * 停止自动滚动
   */
  public void stopAutoScroll() {
    // Only removes the queued tick; a page animation already under way still finishes.
    this.autoScrolling = false;
    this.scrollHandler.removeMessages(0);
  }
  /**
   * 分配触摸事件处理
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent motionEvent) {
    int actionMasked = MotionEventCompat.getActionMasked(motionEvent);
    if (this.stopScrollWhenTouch) {
      // A touch stops the timer only if it was running. The matching up or cancel event restarts
      // it only after such a touch-triggered stop.
      if (actionMasked == MotionEvent.ACTION_DOWN && this.autoScrolling) {
        this.stoppedByTouch = true;
        stopAutoScroll();
      } else if ((actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) && this.stoppedByTouch){
        this.stoppedByTouch = false;
        startAutoScroll();
      }
    }
    // In both border modes, a rightward drag on the first page or a leftward drag on the last page
    // counts as pulling past the edge. A touch that has not moved yet also matches.
    if ((this.slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) || (this.slideBorderMode == SLIDE_BORDER_MODE_CYCLE)) {
      this.currentX = motionEvent.getX();
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        this.downX = this.currentX;
      }
      int currentItem = getCurrentItem();
      PagerAdapter adapter = getAdapter();
      int count = 0;
      if (adapter == null) {
        count = 0;
      } else {
        count = adapter.getCount();
      }
      if (((currentItem == 0) && (this.downX <= this.currentX)) ||
          ((currentItem == count - 1) && (this.downX >= this.currentX))) {
        // TO_PARENT lets the parent take the gesture. CYCLE jumps to index count - currentItem -
        // 1, so with 4 pages item 0 goes to 3 and item 3 goes to 0. The downX check skips this
        // jump on the down event itself.
        if (this.slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
          getParent().requestDisallowInterceptTouchEvent(false);
        } else {
          if (count > 1 && this.downX != this.currentX) {
            setCurrentItem(count - currentItem - 1, this.borderAnimation);
          }
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(motionEvent);
      }
    }
    // In every other case the parent is kept from intercepting, so the pager keeps the gesture.
    getParent().requestDisallowInterceptTouchEvent(true);
    return super.dispatchTouchEvent(motionEvent);
  }
  /**
   * 获取滚动方向
   */
  public int getDirection() {
    // Any stored value other than DIRECTION_LEFT is reported as DIRECTION_RIGHT, matching how
    // scrollOnce treats it.
    if (direction == DIRECTION_LEFT) {
      return DIRECTION_LEFT;
    } else {
      return DIRECTION_RIGHT;
    }
  }
  /**
   * 获取滚动周期（毫秒）
   */
  public long getInterval() {
    return interval;
  }
  /**
   * 获取边界模式
   */
  public int getSlideBorderMode() {
    return slideBorderMode;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int measureHeight = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);

      int measuredHeightMode = MeasureSpec.UNSPECIFIED;
      int measuredWidth = widthMeasureSpec;
      int measuredHeight = MeasureSpec.makeMeasureSpec(0, measuredHeightMode);
      child.measure(measuredWidth, measuredHeight);

      int childHeight = child.getMeasuredHeight();
      if (childHeight > measureHeight) {
        measureHeight = childHeight;
      }
    }
    int childHeight = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, childHeight);
  }
  /**
   * 设置自动滚动时滚动时长的系数
   */
  public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
    // Applied by the handler around each timed scroll, and used as the divisor for
    // startAutoScroll's first delay.
    this.autoScrollDurationFactor = autoScrollDurationFactor;
  }
  /**
   * 设置边界循环滚动动画开关
   */
  public void setBorderAnimation(boolean isBorderAnimation) {
    this.borderAnimation = isBorderAnimation;
  }
  /**
   * 设置是否开启循环滚动
   */
  public void setCycle(boolean cycle) {
    this.cycle = cycle;
  }
  /**
   * 设置循环滚动的方向。{@link AutoScrollViewPager#DIRECTION_RIGHT}或
   * {@link AutoScrollViewPager#DIRECTION_LEFT}
   */
  public void setDirection(int direction) {
    this.direction = direction;
  }
  /**
   * 设置循环滚动周期。毫秒
   */
  public void setInterval(long interval) {
    // Read each time a tick is scheduled, so a new value takes effect from the next scheduling; a
    // tick already queued keeps its old delay.
    this.interval = interval;
  }
  /**
   * 设置循环或手动滑动时的边界模式
   */
  public void setSlideBorderMode(int slideBorderMode) {
    // Only TO_PARENT and CYCLE change touch handling; any other value keeps the parent from
    // intercepting.
    this.slideBorderMode = slideBorderMode;
  }
  /**
   * 设置触摸时是否停止自动滚动
   */
  public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
    // Checked on every touch event; when false, touches neither pause nor resume the timer.
    this.stopScrollWhenTouch = stopScrollWhenTouch;
  }
  /**
   * 设置手动滑动时滚动时长的系数
   */
  public void setSwipeScrollDurationFactor(double scrollFactor) {
    // Restored on the scroller after each timed scroll, and multiplied into startAutoScroll's
    // first delay.
    swipeScrollDurationFactor = scrollFactor;
  }
}
