/*
 * Plays the cleaning animation for a given number of privacy traces, then hands control back to
 * its listener. The count comes from the fragment arguments. When the Lottie animation starts, the
 * size layout appears and a 4100 ms ValueAnimator begins driving updateProgress. updateProgress
 * works in three time windows: the shown count falls to zero by 2800 ms, between 2800 and 3200 ms
 * a zero is shown and the size layout slides away, and from 3200 ms the cleaned text fades in.
 * When the animator ends, the text shrinks, the listener's onShowCleanOverStatus is called and the
 * background is hidden; onDestroy cancels every animation.
 */
package com.zenretec.ui.privacytraces;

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

public class PrivacyTracesCleaningFragment extends BaseFragment {

    private TextView sizeText;
    private TextView unitText;
    private TextView cleanedText;
    private ImageView bgView;
    private LottieAnimationView lottieView;
    private View sizeLayout;

    /**
     * Multiplies progress in the count-down window; it stays 1.0 until startCountAnimation sets
     * it.
     */
    private float speedFactor = 1.0f;
    /**
     * 选中需要清理的隐私痕迹条数
     */
    private long selectSize;

    private ValueAnimator countAnimator;
    private ObjectAnimator slideAnimator;
    private ObjectAnimator alphaAnimator;
    /**
     * Holds the scale-down set built by shrinkCleanedText.
     */
    private AnimatorSet fadeAnimator;

    /**
     * One-shot flags for the zero step and the cleaned-text step; both are reset when the count
     * animator starts.
     */
    private boolean zeroShown;
    private boolean overShown;

    private static final String KEY_SELECT_SIZE = "key_select_size";

    /**
     * Set by the host activity. When it is null, the end of counting notifies no one and the
     * background stays visible.
     */
    private PrivacyTracesScanListener scanListener;

    private void updateProgress(float progress) {
        // Turns the animator fraction back into elapsed milliseconds of the 4100 ms run, then acts
        // by window.
        float time = 4100 * progress;
        try {
            if (time <= 2800) {
                //计数在前2800ms内减到0
                progress = progress * speedFactor;
                // For example, with selectSize 100 at progress 0.5 (2050 ms), progress scales to
                // 0.732 and 26 is shown. Math.max keeps the text from going below zero.
                sizeText.setText(String.valueOf((long) Math.max(selectSize - selectSize * progress, 0)));
                // The background gradient follows the same shrinking count.
                updateBgImage((long) Math.max(selectSize - selectSize * progress, 0));
            } else if (time < 3200) {
                // Many frames land in this window, so the flag makes the zero display and the
                // slide run only once.
                if (!zeroShown) {
                    zeroShown = true;
                    //显示0，播放消失动画
                    sizeText.setText("0");
                    updateBgImage(0);
                    slideOutSizeLayout();
                }
            } else if (time < 4100) {
                if (!overShown) {
                    overShown = true;
                    //淡入显示清理完成文字
                    fadeInCleanedText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops Lottie and every animator this fragment may have started; each is null-checked because
     * any of them may never have been created.
     */
    private void cancelAnimations() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        if (countAnimator != null) {
            countAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View root) {
        bgView = root.findViewById(R.id.view_bg);
        sizeLayout = root.findViewById(R.id.rl_size_layout);
        lottieView = root.findViewById(R.id.lottie_anim_view);
        cleanedText = root.findViewById(R.id.tv_cleaned_word);
        sizeText = root.findViewById(R.id.tv_size);
        unitText = root.findViewById(R.id.tv_unit);
        // selectSize is already read from the arguments here, because onCreate runs before
        // onCreateView.
        String cleanedStr = "成功清理" + selectSize + "条隐私痕迹";
        SpannableString spannableString = new SpannableString(cleanedStr);
        // The span starts after the four-character prefix and ends one character past the digits.
        // For example, 12 gives 成功清理12条隐私痕迹 with indices 4 to 7, enlarging 12条 by 1.3 times.
        spannableString.setSpan(new RelativeSizeSpan(1.3f), 4, 5 + String.valueOf(selectSize).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanedText.setText(spannableString);
    }

    private void playLottieAnimation() {
        if (lottieView == null) {
            return;
        }
        // Counting is tied to the Lottie start, so the size layout and the count begin only once
        // the animation actually plays.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (sizeLayout != null) {
                    sizeLayout.setVisibility(View.VISIBLE);
                    startCountAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        lottieView.playAnimation();
    }

    /**
     * The count travels in the arguments so it survives fragment recreation; onCreate reads it
     * back under the same key.
     */
    public static PrivacyTracesCleaningFragment newInstance(long selectSize) {
        PrivacyTracesCleaningFragment fragment = new PrivacyTracesCleaningFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_SELECT_SIZE, selectSize);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 计数完成时缩小“成功清理”文字
     */
    private void shrinkCleanedText() {
        if (cleanedText == null) {
            return;
        }
        // Cancels a previous shrink so two sets never animate the text at once.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        // Scales the text to zero on both axes over 400 ms as counting completes.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(cleanedText, "scaleX", 1.0f, 0.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(cleanedText, "scaleY", 1.0f, 0.0f);
        fadeAnimator = new AnimatorSet();
        fadeAnimator.setDuration(400);
        fadeAnimator.playTogether(animatorX, animatorY);
        fadeAnimator.start();
    }

    private void fadeInCleanedText() {
        if (cleanedText == null) {
            return;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        // Fades alpha from 0 to 1 after a 300 ms delay over 300 ms. Started just after 3200 ms, it
        // ends around 3800 ms, before the count run finishes.
        alphaAnimator = ObjectAnimator.ofFloat(cleanedText, "alpha", 0f, 1.0f);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cleanedText.setVisibility(View.VISIBLE);
            }
        });
        alphaAnimator.setStartDelay(300);
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
    }

    private void startCountAnimation() {
        // Cancels any earlier count animator so only one drives the views.
        if (countAnimator != null) {
            countAnimator.cancel();
        }
        // Makes the count-down window reach full progress at 2800 ms: 2800 / 4100 is about 0.683,
        // and 0.683 × 1.4642857 is about 1.0.
        speedFactor = 1.4642857F;
        countAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);

        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips frames once the host activity is unusable or the fragment is no longer
                // added, so views of a departed screen are not touched.
                if (animation == null || animation.getAnimatedValue() == null || isActivityUnusable() || !isAdded()) {
                    return;
                }
                try {
                    // ofFloat produces Float values, hence the cast.
                    Float lastPercent = (Float) animation.getAnimatedValue();
                    updateProgress(lastPercent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        countAnimator.addListener(new Animator.AnimatorListener() {
                                      @Override
                                      public void onAnimationStart(Animator animation) {
                                          // Resetting here lets each run show the zero and the
                                          // cleaned text once.
                                          zeroShown = false;
                                          overShown = false;
                                      }

                                      @Override
                                      public void onAnimationEnd(Animator animation) {
                                          // Uses the same guard as the update listener, so nothing
                                          // is reported once the fragment has gone.
                                          if (animation == null || isActivityUnusable() || !isAdded()) {
                                              return;
                                          }
                                          //清理完成
                                          shrinkCleanedText();
                                          // The listener swaps in the result fragment; the
                                          // background is cleared only when a listener exists.
                                          if (scanListener != null) {
                                              scanListener.onShowCleanOverStatus();
                                              if (bgView != null) {
                                                  bgView.setAlpha(0F);
                                              }
                                          }
                                      }

                                      @Override
                                      public void onAnimationCancel(Animator animation) {
                                      }

                                      @Override
                                      public void onAnimationRepeat(Animator animation) {
                                      }
                                  }
        );
        // 4100 ms matches the constant in updateProgress, which turns the fraction back into
        // milliseconds; changing one without the other shifts every window.
        countAnimator.setDuration(4100);
        countAnimator.start();
    }

    private void slideOutSizeLayout() {
        if (sizeLayout == null) {
            return;
        }
        // A layout that was never made visible is left where it is.
        if (sizeLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        // Measuring with UNSPECIFIED specs gives the layout's natural height regardless of its
        // last layout pass.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        sizeLayout.measure(widthSpec, heightSpec);
        // Moves the layout down by its own height plus 72 dp. For example, a 100 px layout at a
        // density where 72 dp is 216 px travels 316 px.
        float distance = ScreenUtils.dp2px(72.0F) + sizeLayout.getMeasuredHeight();
        float startY = 0f;
        slideAnimator = ObjectAnimator.ofFloat(sizeLayout, "translationY", startY, distance);
        // Accelerating interpolation makes the slide start slowly and speed up as it leaves.
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.setDuration(400);
        slideAnimator.start();
    }

    /**
     * Picks a gradient by count: up to 31,457,280 gives blue, up to 314,572,800 gives orange, and
     * anything above gives red. The count-down calls this on every frame.
     */
    public void updateBgImage(long curSize) {
        if (bgView == null) {
            return;
        }
        if (curSize <= 30L * 1024 * 1024) {
            bgView.setImageResource(R.drawable.scan_gradient_blue);
        } else if (curSize <= 300L * 1024 * 1024) {
            bgView.setImageResource(R.drawable.scan_gradient_orange);
        } else {
            bgView.setImageResource(R.drawable.scan_gradient_red);
        }
    }

    public void setScanListener(PrivacyTracesScanListener mPrivacyTracesScanListener) {
        this.scanListener = mPrivacyTracesScanListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing arguments bundle leaves selectSize at 0.
        if (bundle != null) {
            selectSize = bundle.getLong(KEY_SELECT_SIZE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_traces_cleaning,null);
        initViews(view);
        playLottieAnimation();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the animations so none keep running after the fragment is destroyed.
        cancelAnimations();
    }
}
