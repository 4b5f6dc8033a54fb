/*
 * Shows pages side by side and moves to the next page on a fixed timer, wrapping to the first page
 * after the last, with neighbouring pages drawn shrunk and dimmed. The constructor sets a page
 * margin, keeps two pages attached on each side, swaps in a fixed-duration scroller, and installs
 * the scale transformer and a scroll-state listener. One runnable is posted on the view:
 * startAutoPlay clears it and posts it again, each tick moves one page and posts again, a drag
 * removes it, and returning to idle restarts it. The pager's height is the height of its tallest
 * child.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoPlayViewPager extends ViewPager {
  /**
   * 自动播放间隔毫秒数
   */
  private static final int   AUTO_PLAY_INTERVAL_MS = 6000;
  private static final float PAGE_MARGIN_DP        = 12f;
  private static final int   OFFSCREEN_PAGE_LIMIT  = 2;
  private static final float MIN_SCALE             = 0.86f;

  /**
   * 替换ViewPager的滚动类的数值，单位毫秒
   */
  private static final int SCROLL_DURATION_MS = 400;
  private static final float HALF = 0.5f;

  /**
   * One instance is reused for every post, which lets removeCallbacks in stopAutoPlay find the
   * pending post and drop it.
   */
  private Runnable autoPlayRunnable = new AutoPlayRunnable(AutoPlayViewPager.this);

  public AutoPlayViewPager(Context context) {
    this(context, null);
  }

  /**
   * Replaces ViewPager's private mScroller field by reflection so that smooth scrolls use
   * FixedSpeedScroller. If the field cannot be read or set, the exception is printed and the pager
   * keeps its own scroller.
   */
  private void replaceScroller(ViewPager viewPager) {
    if (null == viewPager) {
      return;
    }
    try {
      Field   mScroller = ViewPager.class.getDeclaredField("mScroller");
      mScroller.setAccessible(true);
      Scroller scroller = new FixedSpeedScroller(viewPager.getContext());
      mScroller.set(viewPager, scroller);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressLint("ObsoleteSdkInt")
  private void setupViewPager() {
    setPageMargin(ScreenUtils.dp2px(ActivityTracker.getContext(), PAGE_MARGIN_DP));
    setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
    replaceScroller(AutoPlayViewPager.this);
    setPageTransformer(true, new ScalePageTransformer(), View.LAYER_TYPE_NONE);
    addOnPageChangeListener(new OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // 0 is ViewPager's idle state and 1 is its dragging state. The settling state between them
        // leaves the timer alone, so after a drag the six-second wait restarts when the page comes
        // to rest.
        if (state == 0) {
          // idle
          startAutoPlay();
        } else if (state == 1) {
          // dragging
          stopAutoPlay();
        }
      }
    });
  }

  public AutoPlayViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupViewPager();
  }

  @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
  private static class ScalePageTransformer implements PageTransformer {

    @Override
    public void transformPage(View view, float position) {
      final float maxAlpha = 1.0f;
      final float minAlpha = 0.4f;
      final float scaleWeights = maxAlpha - MIN_SCALE;

      int pageWidth = view.getWidth();

      view.setPivotY(view.getHeight() / 2.0f);

      if (position < -1) { // [-Infinity,-1)
        // This page is way off-screen to the left.
        view.setScaleX(MIN_SCALE);
        view.setScaleY(MIN_SCALE);
        view.setPivotX(pageWidth);

        //This page is off screen, so it stays dimmed.
        view.setAlpha(minAlpha);
      } else if (position <= 1) { // [-1,1]
        // Modify the default slide transition to shrink the page as well
        float scaleFactor = MIN_SCALE + scaleWeights * (1 - Math.abs(position));
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        // The pivot slides from the right edge at position -1, through the centre at 0, to the
        // left edge at 1, matching the pivots set for the off-screen cases.
        view.setPivotX(pageWidth * ((1 - position) * HALF));

        view.setAlpha(maxAlpha);
      } else { // (1,+Infinity]
        // This page is way off-screen to the right.
        view.setScaleX(MIN_SCALE);
        view.setScaleY(MIN_SCALE);
        view.setPivotX(0);

        //This page is off screen, so it stays dimmed.
        view.setAlpha(minAlpha);
      }
    }
  }

  /**
   * Both startScroll overloads discard the requested duration and use 400 ms, so every animated
   * page change takes the same time on an accelerate-decelerate curve.
   */
  private static class FixedSpeedScroller extends Scroller {

    @Override
    public void 	startScroll(int startX, int startY, int dx, int dy, int duration) {
      super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
    }

    private FixedSpeedScroller(Context context) {
      super(context, new AccelerateDecelerateInterpolator());
    }

    @Override
    public void 	startScroll(int startX, int startY, int dx, int dy) {
      super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
    }
  }

  /**
   * The index wraps to 0 at the end: with 5 pages, item 4 goes to 0, and with one page the pager
   * stays on 0. A null adapter skips the move, but the runnable is still posted again, so the loop
   * keeps running.
   */
  private synchronized void scrollToNextPage() {
    PagerAdapter adapter = getAdapter();
    if (null != adapter) {
      int currentItem = getCurrentItem();
      int nextItem = currentItem + 1;
      if (nextItem >= adapter.getCount()) {
        nextItem = 0;
      }
      setCurrentItem(nextItem, true);
    }
    startAutoPlay();
  }

  public void stopAutoPlay() {
    removeCallbacks(autoPlayRunnable);
  }

  /**
   * Removing before posting keeps at most one tick queued, even when a tick and the idle callback
   * both call this. Nothing in this class starts the loop at construction.
   */
  public void startAutoPlay() {
    stopAutoPlay();
    postDelayed(autoPlayRunnable, AUTO_PLAY_INTERVAL_MS);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child    = getChildAt(i);
      int  hSpec    = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      child.measure(widthMeasureSpec, hSpec);
      int h = child.getMeasuredHeight();
      if (h > height) {
        height = h;
      }
    }

    height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

    super.onMeasure(widthMeasureSpec, height);
  }

  /**
   * The pager is held weakly, so a queued post does not keep it alive. Once the pager is
   * collected, a tick does nothing and the loop ends.
   */
  private static class AutoPlayRunnable implements Runnable {

    private WeakReference<AutoPlayViewPager> pagerRef;

    @Override
    public void run() {
      if (null == pagerRef) {
        return;
      }
      AutoPlayViewPager pager = pagerRef.get();
      if (null == pager) {
        return;
      }
      pager.scrollToNextPage();
    }

    private AutoPlayRunnable(AutoPlayViewPager pager) {
      pagerRef = new WeakReference<>(pager);
    }
  }
}
