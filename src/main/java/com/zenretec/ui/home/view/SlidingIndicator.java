/*
 * Horizontal indicator that draws a row of dot images with a slider image overlaid in a
 * FrameLayout. onPageScrolled moves and resizes the slider as a pager scrolls. The setters only
 * store values; they take effect when initIndicator builds the layout, or when the first
 * onPageScrolled builds it because the slider is still null. The dot pitch equals dotWidth, which
 * is also the slider's full width.
 */
package com.zenretec.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.zenretec.R;

public class SlidingIndicator extends HorizontalScrollView {
	private int dotHeight;
	private int dotWidth;
	private int dotCount = 2;
	private LinearLayout itemContainer;
	private FrameLayout root;
	private Context context;
	private int dotBgRes;
	private int slidingBgRes;
	private ImageView slider;
	float slidePosition;

	public SlidingIndicator(Context context) {
		this(context, null);
	}

	public SlidingIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The defaults are raw pixel sizes, passed unchanged to layout params.
		this.slidePosition = 0.0F;
		this.dotWidth = 40;
		this.dotHeight = 20;
		this.dotBgRes = R.drawable.ease_btn_blue_normal_shape;
		this.slidingBgRes = R.drawable.shape_iv_view_bg;
		this.context = context;
	}

	private void buildLayout(Context context, int dotWidth, int dotHeight) {
		this.root = new FrameLayout(context);
		this.root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		this.itemContainer = new LinearLayout(context);
		this.itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		this.itemContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.slider = new ImageView(context);
		MarginLayoutParams sliderLayoutParams = new MarginLayoutParams(dotWidth, dotHeight);
		this.slider.setLayoutParams(sliderLayoutParams);
		this.slider.setBackgroundResource(this.slidingBgRes);
		// Each dot is half the slider width, with the rest of the slider width split as margin on
		// the two sides. With 40×20 a dot slot is 10+20+10 = 40, matching the dotWidth pitch that onPageScrolled uses.
		int halfDotWidth = dotWidth >>> 1;
		int bgHor = (dotWidth - halfDotWidth) >>> 1;

		for (int i = 0; i < this.dotCount; ++i) {
			ImageView itemView = new ImageView(context);
			itemView.setBackgroundResource(this.dotBgRes);
			LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(halfDotWidth, dotHeight);
			itemLp.setMargins(bgHor, 0, dotWidth - halfDotWidth - bgHor, 0);
			itemView.setLayoutParams(itemLp);
			this.itemContainer.addView(itemView);
		}

		this.root.addView(this.itemContainer);
		// The slider is added after the dot container, so it draws on top of the dots.
		this.root.addView(this.slider);
		// Clearing first makes a rebuild replace the earlier layout rather than stack a second
		// one.
		this.removeAllViews();
		this.addView(this.root);
	}

	public void onPageScrolled(int position, float positionOffset) {
		int mWidth = this.dotWidth;
		if(this.slider == null || this.slider.getLayoutParams() == null) {
			// The layout is built lazily, so calling onPageScrolled before initIndicator still
			// works.
			this.initIndicator();
		}

		// In the first half, the slider shrinks and moves right; in the second half, it grows
		// back. With dotWidth 40 and position 1, offset 0.25 gives width 30 at 57.5, offset 0.5
		// gives 20 at 70, offset 0.75 gives 30 at 77.5, and offset 1 gives 40 at 80, the next
		// slot.
		if(positionOffset > 0.0F && positionOffset <= 0.5D) {
			mWidth = (int)((float)mWidth * (1.0F - positionOffset));
			this.slidePosition = positionOffset * (float)(this.dotWidth + mWidth) + position * this.dotWidth;
		} else if(positionOffset > 0.5D && positionOffset <= 1.0F) {
			mWidth = (int)((float)mWidth * positionOffset);
			this.slidePosition = positionOffset * (float)(this.dotWidth + this.dotWidth - mWidth) + position * this.dotWidth;
		}

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.slider.getLayoutParams();
		layoutParams.width = mWidth;
		// The position is rounded to whole pixels, so 57.5 becomes a margin of 58.
		layoutParams.leftMargin = Math.round(slidePosition);
		this.slider.setLayoutParams(layoutParams);
	}

	public void initIndicator() {
		this.buildLayout(this.context, dotWidth, dotHeight);
	}

	public void setDotBg(@DrawableRes int drawableRes) {
		this.dotBgRes = drawableRes;
	}

	public void setIvHeight(int height) {
		// Heights outside 1 to 100 are ignored.
		if(height > 0 && height <= 100) {
			this.dotHeight = height;
		}

	}

	public void setIvSlidingBg(@DrawableRes int drawableSlidingBg) {
		this.slidingBgRes = drawableSlidingBg;
	}

	public void setIvWidth(int width) {
		if(width > 0 && width <= 100) {
			this.dotWidth = width;
		}

	}

	public void setNumber(int number) {
		// A count of zero or less is ignored, keeping the previous count.
		if(number > 0) {
			this.dotCount = number;
		}

	}
}
