package com.zenretec.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that lets its content bounce when it is dragged past the top or
 * the bottom, and animates it back when the touch is released.
 */
@TargetApi(11)
public class BounceScrollView extends ScrollView {

	/**
	 * See {@link #setBounceMode(int)} for more information.
	 */
	public final static int MODE_BOTH = 0;

	/**
	 * See {@link #setBounceMode(int)} for more information.
	 */
	public final static int MODE_NONE = 1;

	/**
	 * See {@link #setBounceMode(int)} for more information.
	 */
	public final static int MODE_TOP = 2;

	/**
	 * See {@link #setBounceMode(int)} for more information.
	 */
	public final static int MODE_BOTTOM = 3;

	private static final int ANIMATION_DELAY_MS = 30;

	private static final int BOUNCE_DISTANCE = 120;

	public final static boolean DEBUG_DISABLED = false;

	public final static boolean DEBUG_ENABLED = true;

	private static final int MAX_ANIMATION_STEPS = 4;

	private static final int OVERSCROLL_STEP = 2;

	/* Variables to track user interaction */
	private float touchDownY;

	private boolean isDragging = false;

	private float lastTouchY;

	private boolean bouncingTop;

	/* Original (top and bottom) padding of the view */
	private int topPadding, bottomPadding;

	private boolean topBounceEnabled = true;

	private boolean bottomBounceEnabled = true;

	private boolean hasBounced = false;

	private OnTouchListener userTouchListener;

	private int friction = 2;

	private Handler bounceHandler;

	private int animationStep;

	private int animationStart;

	private int animationChange;

	private BounceListener bounceListener;

	private float topTranslation;

	private float bottomTranslation;

	private Context context;

	public BounceScrollView(Context context, AttributeSet attrs,
							int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public BounceScrollView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Picks start and change so that animFrom - animChange lands on the stored baseline. For
	 * example, a translation of 60 over a top baseline of 0 gives from 60 and change 60.
	 */
	private void resetBounce() {
		int animFrom = 0;
		int animChange = 0;

		if (bouncingTop) {
			/*
			 * Reset the bounce by diminishing the padding / translation that
			 * we added before
			 */
			if (!isHoneycombOrLater()) {
				animFrom = getPaddingTop();
				animChange = getPaddingTop() - topPadding;
			} else {
				animChange = (int) (getTranslationY() - topTranslation);
				animFrom = (int) getTranslationY();
			}
		} else if (bouncingTop) {
			animChange = 0;
		} else {
			/*
			 * Reset the bounce by diminishing the padding / translation that
			 * we added before
			 */
			if (!isHoneycombOrLater()) {
				animFrom = getPaddingBottom();
				animChange = getPaddingBottom() - bottomPadding;
			} else {
				animChange = (int) (-getTranslationY() - bottomTranslation + topTranslation);
				animFrom = (int) -getTranslationY();
			}
		}
		// Passing bouncingTop keeps the animation on the side that was dragged.
		startBounceAnimation(animFrom, animChange, bouncingTop);
	}

	/**
	 * Utility method
	 * 
	 * @return true if running Android 3.0 or greater
	 */
	private boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= 11;
	}

	private void notifyBounceBottom(int bounceAmount, boolean fromTouch) {
		if (bounceListener != null) {
			bounceListener.onBounceBottom(bounceAmount, fromTouch);
		}
	}

	/**
	 * Disables the native overscroll, installs the bounce touch listener and
	 * the handler that runs the bounce back animation.
	 */
	private void initView() {
		// Native overscroll is switched off so the platform edge effect does not compete with the
		// bounce.
		setOverScrollMode(OVER_SCROLL_NEVER);
		// This calls super because the override below only stores the listener. Going through it
		// would never install the bounce listener.
		super.setOnTouchListener(new BounceTouchListener());
		// A Handler created without a Looper binds to the current thread's Looper, so the frames
		// run on the thread that built the view.
		bounceHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				float move = Easing.ease(animationStep, animationStart,
						-animationChange, MAX_ANIMATION_STEPS);
				if (bouncingTop) {
					if (!isHoneycombOrLater()) {
						// Uses super so the overridden setPadding and setTranslationY do not
						// overwrite the stored baseline the bounce returns to.
						BounceScrollView.super.setPadding(getPaddingLeft(),
								(int) (move), getPaddingRight(),
								bottomPadding - (int) (move));
					} else {
						BounceScrollView.super.setTranslationY(move);
					}
					notifyBounceTop(getCurrentTopBounceAmount(), false);
				} else if (!bouncingTop) {
					if (!isHoneycombOrLater()) {
						BounceScrollView.super.setPadding(getPaddingLeft(),
								topPadding - (int) move, getPaddingRight(),
								(int) (move));
					} else {
						BounceScrollView.super.setTranslationY(-move);
					}
					notifyBounceBottom(getCurrentBottomBounceAmount(), false);
				}

				// Frames run for steps 0 through MAX_ANIMATION_STEPS inclusive. That is five
				// frames, 30 ms apart.
				animationStep++;
				if (animationStep <= MAX_ANIMATION_STEPS) {
					bounceHandler.sendEmptyMessageDelayed(0,
							ANIMATION_DELAY_MS);
				} else {
					notifyAnimationFinished();
				}
			}
		};
	}

	/**
	 * This allows you to enable/disable bounce on the top and bottom of the
	 * ScrollView.
	 * 
	 * @param bounceAnimation
	 */
	public void setBounceEnabled(boolean bounceAnimation) {
		if (bounceAnimation) {
			setBounceMode(MODE_BOTH);
		} else {
			setBounceMode(MODE_NONE);
		}
	}

	/**
	 * @return true if either side can bounce
	 */
	public boolean getBounceEnabled() {
		return topBounceEnabled || bottomBounceEnabled;
	}

	/**
	 * @return the specified bounce mode
	 * @see BounceScrollView#MODE_BOTH
	 * @see BounceScrollView#MODE_BOTTOM
	 * @see BounceScrollView#MODE_NONE
	 * @see BounceScrollView#MODE_TOP
	 */
	public int getBounceMode() {
		if (topBounceEnabled && bottomBounceEnabled) {
			return MODE_BOTH;
		} else if (topBounceEnabled) {
			return MODE_TOP;
		} else if (bottomBounceEnabled) {
			return MODE_BOTTOM;
		} else {
			return MODE_NONE;
		}
	}

	public void setBounceListener(BounceListener bounceListener) {
		this.bounceListener = bounceListener;
	}

	/**
	 * You can specify {@link BounceScrollView#MODE_BOTH},
	 * {@link BounceScrollView#MODE_BOTTOM}, {@link BounceScrollView#MODE_TOP}
	 * or {@link BounceScrollView#MODE_NONE} to set the bounce behavior.
	 * Other values are ignored.
	 * 
	 * @param mode
	 */
	public void setBounceMode(int mode) {
		switch (mode) {
			case MODE_NONE: {
				topBounceEnabled = false;
				bottomBounceEnabled = false;
				break;
			}
			case MODE_BOTH: {
				topBounceEnabled = true;
				bottomBounceEnabled = true;
				break;
			}
			case MODE_BOTTOM: {
				topBounceEnabled = false;
				bottomBounceEnabled = true;
				break;
			}
			case MODE_TOP: {
				topBounceEnabled = true;
				bottomBounceEnabled = false;
				break;
			}
			default: {
			}
		}
	}

	/**
	 * Bouncing animation finished, notify the listener
	 */
	private void notifyAnimationFinished() {
		if (bounceListener != null) {
			bounceListener.onAnimationBounceFinish();
		}
	}

	/**
	 * Notifies the listener about the current top bounce amount.
	 * 
	 * @param bounceAmount
	 */
	private void notifyBounceTop(int bounceAmount, boolean fromTouch) {
		if (bounceListener != null) {
			bounceListener.onBounceTop(bounceAmount, fromTouch);
		}

	}

	/**
	 * Measured from the stored baseline: bottom padding before Honeycomb, translation afterwards.
	 */
	private int getCurrentBottomBounceAmount() {
		if (!isHoneycombOrLater()) {
			return getPaddingBottom() - bottomPadding;
		} else {
			return (int) (-getTranslationY() - bottomTranslation);
		}
	}

	private int getCurrentTopBounceAmount() {
		if (!isHoneycombOrLater()) {
			return getPaddingTop() - topPadding;
		} else {
			return (int) (getTranslationY() - topTranslation);
		}
	}

	/**
	 * Returns the current friction that is used on bounce.
	 * 
	 * @return the current friction / overscroll speed.
	 */
	public int getFriction() {
		return friction;
	}

	/**
	 * Get the current maximum bounce amount. Only guaranteed to return a valid
	 * value after the view has been measured.
	 * 
	 * @return
	 */
	public int getMaxBounceAmount() {
		// Returns 0 before layout. With height 1200 and friction 2 this gives 600. Friction must
		// not be zero here, since this is integer division.
		return getHeight() / friction;
	}

	/**
	 * Called when the user releases a touch that made the view bounce.
	 */
	private void notifyTouchBounceFinish() {
		if (bounceListener != null) {
			bounceListener.onTouchBounceFinish();
		}
	}

	/**
	 * Start the bounce back animation of this view.
	 * 
	 * @param animateFromY
	 * @param animateChangeY
	 * @param top
	 */
	protected void startBounceAnimation(int animateFromY,
										int animateChangeY, boolean top) {
		this.animationStart = animateFromY;
		this.animationChange = animateChangeY;
		this.bouncingTop = top;
		this.animationStep = 0;
		// Drops any pending frame, so restarting does not run two frame chains at once.
		bounceHandler.removeMessages(0);
		bounceHandler.sendEmptyMessage(0);
	}

	/**
	 * Specify the divisor that is applied to the drag distance on bounce.
	 * 
	 * @param friction
	 */
	public void setFriction(int friction) {
		this.friction = friction;
	}

	/**
	 * Specify the {@link OnTouchListener} that will be called <b>before</b>
	 * this {@link OnTouchListener}!
	 * 
	 * @param l
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// The listener is only stored. BounceTouchListener calls it first and skips all bounce
		// handling when it returns true.
		this.userTouchListener = l;
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Records the baseline padding that a bounce adds to and animates back to.
		topPadding = top;
		bottomPadding = bottom;
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setTranslationY(float translationY) {
		// A positive value becomes the top baseline and a negative one the bottom baseline. The
		// other side is reset to 0.
		if (translationY > 0f) {
			topTranslation = translationY;
			bottomTranslation = 0f;
		} else if (translationY < 0f) {
			topTranslation = 0f;
			bottomTranslation = translationY;
		} else {
			topTranslation = 0f;
			bottomTranslation = 0f;
		}
		super.setTranslationY(translationY);
	}

	/**
	 * Custom listener used to call back when animation has finished for deeper
	 * animation control.
	 * 
	 */
	public static interface BounceListener {

		/**
		 * Called when the bounce back animation has completed. This works for
		 * both top and bottom.
		 */
		public void onAnimationBounceFinish();

		/**
		 * Called when the view is bounced at the bottom.
		 * 
		 * @param bounceAmount
		 * @param fromTouch
		 *            true if the bounce comes from a touch move
		 */
		public void onBounceBottom(int bounceAmount, boolean fromTouch);

		/**
		 * Called when the view is bounced at the top and during the bounce
		 * back animation.
		 */
		public void onBounceTop(int bounceAmount, boolean fromTouch);

		/**
		 * Called when the user releases a touch that made the view bounce.
		 */
		public void onTouchBounceFinish();

	}

	/**
	 * Touch listener that moves the view while it is dragged past its top or
	 * bottom.
	 */
	private class BounceTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (userTouchListener != null) {
				if (userTouchListener.onTouch(v, event)) {
					return true;
				}
			}

			/*
			 * Check if we should manage scrolling
			 */
			if (topBounceEnabled || bottomBounceEnabled) {

				switch (event.getAction()) {

					/*
					 * User stopped touching the view
					 */
					case MotionEvent.ACTION_UP:
					// Cancel is handled like up, so an interrupted gesture still animates back.
					case MotionEvent.ACTION_CANCEL: {
						return handleTouchRelease();
					}

					/*
					 * User touches the view and swipes
					 */
					case MotionEvent.ACTION_MOVE: {
						// Needs a child; the last child is taken as the scrolled content.
						View child = getChildAt(getChildCount() - 1);

						// This is the largest scroll offset. For example, a child bottom of 2000
						// in a view 1200 high gives 800.
						int diff = (child.getBottom() - getHeight());

						/*
						 * Check if the view is on the top or the bottom
						 */
						if ((getScrollY() == 0 && !isDragging)
								|| (getScrollY() == diff && !isDragging)) {
							// Start with a new dragging
							isDragging = true;

							// Store where the dragging started
							touchDownY = event.getRawY();
							lastTouchY = event.getRawY();
						} else if (topBounceEnabled
								&& getScrollY() == 0
								&& event.getRawY() > touchDownY) {

							lastTouchY = event.getRawY();
							bouncingTop = true;
							hasBounced = true;

							/*
							 * Padding the top of the child view and reduce it
							 * on the bottom. Move by the drag divided by the
							 * friction.
							 */
							float y = (float) (lastTouchY - touchDownY)
									/ friction;

							if (!isHoneycombOrLater()) {

								BounceScrollView.super.setPadding(getPaddingLeft(), topPadding
										+ (int) y, getPaddingRight(),
										bottomPadding - (int) y);
							} else {
								// Added on top of the baseline translation, so a view set with a
								// positive translation bounces from there.
								BounceScrollView.super.setTranslationY(y + topTranslation);
							}

							notifyBounceTop(getCurrentTopBounceAmount(), true);

							// Returning true here consumes the touch event
							return true;
						} else if (bottomBounceEnabled
								&& getScrollY() >= diff) {

							/*
							 * The view is on the bottom
							 */
							lastTouchY = event.getRawY();
							bouncingTop = false;
							hasBounced = true;
							// Calculate the moving height
							float y = (float) (touchDownY - lastTouchY)
									/ friction;

							if (!isHoneycombOrLater()) {
								/*
								 * Move with the bounce effect only once the
								 * move reaches the original bottom padding.
								 */
								if (y >= bottomPadding) {
									BounceScrollView.super.setPadding(getPaddingLeft(),
											topPadding - (int) y,
											getPaddingRight(),
											(int) (y + bottomTranslation));
								} else {
									BounceScrollView.super.setPadding(getPaddingLeft(),
											topPadding, getPaddingRight(),
											bottomPadding);
								}
							} else {
								if (y >= bottomTranslation) {
									BounceScrollView.super.setTranslationY(-y - bottomTranslation
											+ topTranslation);
								} else {
									BounceScrollView.super.setTranslationY(-bottomTranslation
											+ topTranslation);
								}
							}
							// Keeps the scroll position pinned at the bottom edge while the
							// content is pulled up.
							scrollTo(getScrollX(), (int) (diff + (float) (touchDownY - lastTouchY)
									/ friction));

							notifyBounceBottom(getCurrentBottomBounceAmount(),
									true);

							return true;
						} else {
							// Leaving both edges ends the drag, so the next edge contact records a
							// fresh origin.
							isDragging = false;
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * Ends the current drag and starts the bounce back animation if the view
	 * has bounced.
	 * 
	 * @return true if a drag was in progress
	 */
	private boolean handleTouchRelease() {
		// Returns true only for a drag that reached an edge, which consumes the release. The
		// release is passed on otherwise.
		if (isDragging) {
			isDragging = false;
			lastTouchY = 0;
			touchDownY = 0;
			if (hasBounced) {
				notifyTouchBounceFinish();
				resetBounce();
				// Cleared after the reset, so a later release without any bounce does not animate.
				hasBounced = false;
			}
			return true;
		}
		return false;
	}

}
