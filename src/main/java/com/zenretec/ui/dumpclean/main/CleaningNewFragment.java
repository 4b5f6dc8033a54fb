/*
 * Plays a full-screen cleaning animation for a given size and reports its progress through
 * callbacks. newInstance stores the size in the arguments, onCreate reads it back, and
 * onCreateView binds the views and starts the Lottie animation at once. When the Lottie animation
 * starts, it shows the size layout and starts a 4100 ms progress animator. That animator's frames
 * drive a three-phase timeline: a countdown to zero, a slide-out of the size layout, then a
 * fade-in of the summary text. Its end triggers the text scale-out and the clean-over callback,
 * and onDestroy cancels every animator still held.
 */
package com.zenretec.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.dumpclean.FileSizeUtil;

import java.text.DecimalFormat;

public class CleaningNewFragment extends BaseFragment {
    /**
     * Argument key under which newInstance stores the size and onCreate reads it back.
     */
    private static final String KEY_SELECT_SIZE = "key_select_size";

    /**
     * Raw size from the arguments; it is scaled down alongside the displayed number to pick the
     * background tier.
     */
    private long selectSize;

    /**
     * One-shot guards for the zero phase and the text phase of updateProgress; both are reset
     * whenever the progress animator starts.
     */
    private boolean textShown;
    private boolean zeroShown;

    private View sizeLayout;
    private LottieAnimationView lottieView;
    private TextView cleanedWordText;
    private TextView sizeText;
    private TextView unitText;

    private ImageView bgImage;

    /**
     * Numeric part of the formatted size; it stays 0 if parsing fails, so the countdown then shows
     * only 0.
     */
    private float selectedSizeValue;
    private ObjectAnimator slideAnimator;
    private ValueAnimator progressAnimator;
    private ObjectAnimator fadeAnimator;
    /**
     * Multiplier that makes the countdown finish before the progress animator does; it is set in
     * startProgressAnimation.
     */
    private float speedFactor = 1;
    private AnimatorSet scaleAnimatorSet;

    /**
     * Receives the animation milestones; it must be set before onCreateView, because the animation
     * starts there.
     */
    private OnCleaningFragmentStateListener stateListener;

    /**
     * Prints at most one decimal digit with no trailing zeros, so 3.0 shows as "3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");

    /**
     * Callbacks fire in this order: Lottie start, then Lottie end or the progress end (whichever
     * finishes first), where the progress end calls onDisplayCleanOverFragment.
     */
    public interface OnCleaningFragmentStateListener {

        void onCleaningAnimStart();

        void onCleaningAnimEnd();

        void onDisplayCleanOverFragment();
    }

    /**
     * selectSize keeps its default of 0 when no arguments were set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectSize = bundle.getLong(KEY_SELECT_SIZE);
        }
    }

    /**
     * The animation is started before the view is returned, so the listeners run only after the
     * fragment's view exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cleaning_new, container, false);
        bindViews(view);
        playCleaningAnimation();
        return view;
    }

    /**
     * Cancels the animators so their callbacks stop touching views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAnimations();
    }

    /**
     * Use this factory so the size survives fragment recreation through the arguments bundle.
     */
    public static CleaningNewFragment newInstance(long selectSize) {
        CleaningNewFragment fragment = new CleaningNewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_SELECT_SIZE, selectSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Splits the size into a number and a unit, which feed the summary text, the unit label and
     * the countdown start value.
     */
    @SuppressLint("SetTextI18n")
    private void bindViews(View containerView) {
        bgImage = containerView.findViewById(R.id.view_bg);
        sizeLayout = containerView.findViewById(R.id.rl_size_layout);
        lottieView = containerView.findViewById(R.id.lottie_anim_view);
        cleanedWordText = containerView.findViewById(R.id.tv_cleaned_word);
        sizeText = containerView.findViewById(R.id.tv_size);
        unitText = containerView.findViewById(R.id.tv_unit);

        String[] sizeArray = FileSizeUtil.splitSizeParts(selectSize);

        // When the split gives fewer than two parts, the texts keep their layout defaults and
        // selectedSizeValue stays 0.
        if (sizeArray != null && sizeArray.length >= 2) {
            String numberPart = sizeArray[0] + sizeArray[1];
            String cleanedText = "成功清理".concat(numberPart).concat("垃圾");
            SpannableString spannableString = new SpannableString(cleanedText);
            // The span starts at index 4 because the prefix has four characters, so it enlarges
            // exactly the number and the unit, for example "12.5MB" at 1.3 times the size.
            spannableString.setSpan(new RelativeSizeSpan(1.3f), 4, 4 + numberPart.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            cleanedWordText.setText(spannableString);
            unitText.setText(sizeArray[1]);
            // Parsing happens after the texts are set, so a non-numeric part still leaves the
            // summary text in place.
            try {
                selectedSizeValue = Float.parseFloat(sizeArray[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hooks the Lottie lifecycle: its start reveals the size layout and launches the progress
     * timeline, which then runs beside the Lottie animation.
     */
    private void playCleaningAnimation() {
        if (lottieView == null) {
            return;
        }
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (stateListener != null) {
                    stateListener.onCleaningAnimStart();
                }
                if (sizeLayout != null) {
                    sizeLayout.setVisibility(View.VISIBLE);
                    startProgressAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips the callback once the fragment is detached, so the listener never hears
                // about an orphaned animation.
                if (animation == null || isActivityUnusable() || !isAdded()) {
                    return;
                }
                if (stateListener != null) {
                    stateListener.onCleaningAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieView.playAnimation();
    }

    /**
     * Restarting cancels any previous timeline first, so only one progress animator ever updates
     * the views.
     */
    private void startProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // 使数字在2800ms时归零(4100 / 2800)
        speedFactor = 1.4642857f;
        // speedFactor is 4100/2800, so progress * speedFactor reaches 1 at 2800 ms and the number
        // hits zero there.
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null || animation.getAnimatedValue() == null) {
                    return;
                }
                if (isActivityUnusable() || !isAdded()) {
                    return;
                }
                try {
                    float progress = (float) animation.getAnimatedValue();
                    updateProgress(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clearing the guards lets a restarted timeline run its one-shot phases again.
                zeroShown = false;
                textShown = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == null || isActivityUnusable() || !isAdded()) {
                    return;
                }
                // At 4100 ms the summary text shrinks away while the host is told to show the
                // clean-over screen.
                startScaleOutText();
                if (stateListener != null) {
                    stateListener.onDisplayCleanOverFragment();
                    // The background is hidden only when a listener exists to show the next
                    // screen.
                    if (bgImage != null) {
                        bgImage.setAlpha(0f);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The 4100 ms duration matches the constant in updateProgress, which turns progress back
        // into elapsed milliseconds.
        progressAnimator.setDuration(4100);
        progressAnimator.start();
    }

    /**
     * Maps progress to elapsed time: up to 2800 ms counts down, 2800–3200 ms zeroes and slides
     * out, and 3200–4100 ms fades in the text.
     */
    private void updateProgress(float progress) {
        float dur = progress * 4100;
        try {
            // Example: with a value of 12.5 and progress 0.5 (2050 ms), the offset is 0.732 and
            // the display is 12.5 × 0.268 ≈ 3.35, formatted as "3.3".
            if (dur <= 2800) {
                float sizeOffsetTime = progress * speedFactor;
                float sizeText = (selectedSizeValue - selectedSizeValue * sizeOffsetTime);
                this.sizeText.setText(decimalFormat.format(Math.max(sizeText, 0)));
                // The background tier follows the shrinking raw size, so the color can step from
                // red through orange to blue during the countdown.
                setBackgroundBySize(Math.max((long) (selectSize - selectSize * sizeOffsetTime), 0));
            } else if (dur < 3200) {
                // This fires on the first frame in the window; the guard stops later frames from
                // restarting the slide.
                if (!zeroShown) {
                    zeroShown = true;
                    sizeText.setText("0");
                    setBackgroundBySize(0);
                    startSlideOutLayout();
                }
            } else if (dur < 4100) {
                // This runs once per timeline, so the 300 ms delayed fade is not restarted on
                // every frame.
                if (!textShown) {
                    textShown = true;
                    startFadeInText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any previous fade is cancelled first, so two animators never fight over the text alpha.
     */
    private void startFadeInText() {
        if (cleanedWordText == null) {
            return;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        fadeAnimator = ObjectAnimator.ofFloat(cleanedWordText, "alpha", 0f, 1f);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cleanedWordText.setVisibility(View.VISIBLE);
            }
        });
        // The text becomes visible only when the delayed fade actually starts, about 300 ms after
        // the call.
        fadeAnimator.setStartDelay(300);
        fadeAnimator.setDuration(300);
        fadeAnimator.start();
    }

    /**
     * Shrinks the summary text to zero on both axes at once over 400 ms.
     */
    private void startScaleOutText() {
        if (cleanedWordText == null) {
            return;
        }
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
        }
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(cleanedWordText, "scaleX", 1f, 0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(cleanedWordText, "scaleY", 1f, 0f);
        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(400);
        scaleAnimatorSet.playTogether(animatorX, animatorY);
        scaleAnimatorSet.start();
    }

    /**
     * The slide is skipped unless the layout is already visible; the Lottie start callback sets it
     * visible.
     */
    private void startSlideOutLayout() {
        if (sizeLayout == null
                || sizeLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        // Measures with unspecified specs to get the layout's natural height, even before a layout
        // pass.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        sizeLayout.measure(widthSpec, heightSpec);
        // Moving down by that height plus 72 dp carries the layout fully below its start position.
        float measuredHeight = sizeLayout.getMeasuredHeight() + ScreenUtils.dp2px(72);
        slideAnimator = ObjectAnimator.ofFloat(sizeLayout, "translationY", 0f, measuredHeight);
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.setDuration(400);
        slideAnimator.start();
    }

    /**
     * Each animator is null-checked, since some of them are only created mid-timeline.
     */
    private void cancelAnimations() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
        }
    }

    /**
     * The thresholds are 300 and 30 binary mega units; for example, 100 × 1024 × 1024 picks orange
     * and 0 picks blue.
     */
    public void setBackgroundBySize(long size) {
        if (bgImage == null) {
            return;
        }
        // 300 * 1024 * 1024 is 314572800, which still fits in int before being compared with the
        // long.
        if (size > 300 * 1024 * 1024) {
            bgImage.setImageResource(R.drawable.scan_gradient_red);
        } else if (size > 30 * 1024 * 1024) {
            bgImage.setImageResource(R.drawable.scan_gradient_orange);
        } else {
            bgImage.setImageResource(R.drawable.scan_gradient_blue);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setStateListener(OnCleaningFragmentStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
