/*
 * Scroller that forces a fixed scroll duration, swapped into a ViewPager through reflection on its
 * private mScroller field so page changes animate over that time. installScroller creates the
 * scroller with a DecelerateInterpolator and sets the duration. Both startScroll overloads pass
 * the stored duration to the superclass.
 */
package com.zenretec.ui.home.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {

	/**
	 * Defaults to 1500 ms until setDuration changes it.
	 */
	private int duration = 1500;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public ViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public static void installScroller(Context context, ViewPager viewPager, int duration) {
		if(context == null || viewPager == null) {
			return;
		}
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(context, new DecelerateInterpolator());
			scroller.setDuration(duration);
			scrollerField.set(viewPager, scroller);
		} catch (Throwable t) {}
	}

	public int getScrollDuration() {
		return this.duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		try {
			super.startScroll(startX, startY, dx, dy, duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		try {
			super.startScroll(startX, startY, dx, dy, this.duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDuration(int val) {
		duration = val;
	}
}
