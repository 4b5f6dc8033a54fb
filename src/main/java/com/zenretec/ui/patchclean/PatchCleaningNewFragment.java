/*
 * Plays the cleaning animation for a given count, which arrives through newInstance arguments as
 * selectSize. When the Lottie animation starts, the size layout is shown and a 4100 ms progress
 * animator begins. That animator drives three phases through updateProgress. Up to 2800 ms the
 * count and the background step down to zero. From 2800 to 3200 ms the zero is fixed and the size
 * layout slides away. From 3200 to 4100 ms the result text fades in. When the animator ends, the
 * text shrinks away and stateListener is told to show the next screen. onDestroy cancels every
 * animator started here.
 */
package com.zenretec.ui.patchclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

public class PatchCleaningNewFragment extends BaseFragment {
    private final static String SELECT_SIZE_KEY = "key_select_size";
    private LottieAnimationView lottieView;
    private AnimatorSet scaleAnimatorSet;
    private long selectSize;
    private long totalSize;
    /**
     * One-shot flags for the middle and last phases; they are reset each time the progress
     * animator starts.
     */
    private boolean sizeZeroed;
    private boolean fadeStarted;
    private TextView sizeText;
    private TextView unitText;
    private TextView cleanedWordText;
    private View sizeLayout;
    private ValueAnimator progressAnimator;
    private ObjectAnimator sizeLayoutAnimator;
    private ObjectAnimator fadeAnimator;
    private ImageView bgImage;
    /**
     * Set to 4100/2800 by startProgressAnimation so that the countdown reaches zero at 2800 ms
     * instead of at the end of the animator.
     */
    private float progressScale = 1.0f;

    private OnCleaningFragmentStateListener stateListener;

    public static PatchCleaningNewFragment newInstance(long size) {
        PatchCleaningNewFragment fragment = new PatchCleaningNewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(SELECT_SIZE_KEY, size);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps the animator fraction to elapsed milliseconds. In the first phase the shown value is
     * totalSize × (1 − value × progressScale), clamped at zero. For example, with totalSize 1000
     * and value 0.5 (2050 ms), animValue is about 0.732 and 267 is shown. Value 1 (4100 ms)
     * matches no branch, so the end is handled by the animator's end listener.
     */
    private void updateProgress(float value) {
        float progressInMs = value * 4100;
        try {
            if (progressInMs <= 2800) { // 前阶段
                float animValue = value * progressScale;
                long tempTotalSize = (long) Math.max(totalSize - animValue * totalSize, 0);
                sizeText.setText(tempTotalSize + "");
                updateBackground((long) Math.max(selectSize - animValue * selectSize, 0));
            } else if (progressInMs < 3200) { // 中间阶段
                // Each later phase runs its work once, and only if some frame lands inside its
                // time window.
                if (!sizeZeroed) {
                    sizeZeroed = true;
                    sizeText.setText("0");
                    updateBackground(0);
                    slideOutSizeLayout();
                }
            } else if (progressInMs < 4100) { // 后阶段
                if (!fadeStarted) {
                    fadeStarted = true;
                    fadeInCleanedWord();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放 Lottie 清理动画
     */
    private void playLottieAnimation() {
        if (lottieView == null) {
            return;
        }
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (stateListener != null) {
                    stateListener.onCleaningAnimStart();
                }
                // The progress animation is tied to the Lottie start and runs only if the size
                // layout was found.
                if (sizeLayout != null) {
                    sizeLayout.setVisibility(View.VISIBLE);
                    startProgressAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animator == null) {
                    return;
                }
                if (!isActivityUnusable() && isAdded()) {
                    if (stateListener != null) {
                        stateListener.onCleaningAnimEnd();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        lottieView.playAnimation();
    }

    /**
     * 取消所有动画
     */
    private void cancelAnimations() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        if (sizeLayoutAnimator != null) {
            sizeLayoutAnimator.cancel();
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View rootView) {
        bgImage = rootView.findViewById(R.id.view_bg);
        sizeLayout = rootView.findViewById(R.id.rl_size_layout);
        lottieView = rootView.findViewById(R.id.lottie_anim_view);
        cleanedWordText = rootView.findViewById(R.id.tv_cleaned_word);
        sizeText = rootView.findViewById(R.id.tv_size);
        unitText = rootView.findViewById(R.id.tv_unit);
        // The fixed prefix before the count is four characters long, so the span starts at index 4
        // and covers the digits. For example, a count of 25 enlarges indices 4 to 6 to 1.3×.
        String size = selectSize + "";
        SpannableString spanString = new SpannableString("成功清理" + size + "个碎片");
        int selectNumSize = 4;
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.3f);
        spanString.setSpan(relativeSizeSpan, selectNumSize, selectNumSize + size.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanedWordText.setText(spanString);

        // totalSize and selectSize start equal, so the shown number and the background countdown
        // fall together.
        totalSize = selectSize;
    }

    /**
     * 开始 4100ms 的清理进度动画，按进度更新数字、背景和文字
     */
    private void startProgressAnimation() {
        // A previous run is cancelled first so that two animators never write to the same views.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        progressScale = 4100 / 2800f;

        progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator == null || animator.getAnimatedValue() == null) {
                    return;
                }
                if (!isActivityUnusable() && isAdded()) {
                    try {
                        float value = (float) animator.getAnimatedValue();
                        updateProgress(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Resetting the flags here lets a restarted animator replay the zeroing and
                // fade-in steps.
                sizeZeroed = false;
                fadeStarted = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animator == null) {
                    return;
                }
                if (!isActivityUnusable() && isAdded()) {
                    shrinkCleanedWord();
                    if (stateListener != null) {
                        stateListener.onDisplayCleanOverFragment();
                        // The background is hidden only when a listener is set, because this step
                        // sits inside the listener check.
                        if (bgImage != null) {
                            bgImage.setAlpha(0.0f);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        progressAnimator.setDuration(4100);
        progressAnimator.start();
    }

    /**
     * 淡入显示清理结果文字
     */
    private void fadeInCleanedWord() {
        if (cleanedWordText == null) {
            return;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        fadeAnimator = ObjectAnimator.ofFloat(cleanedWordText, "alpha", 0.0f, 1.0f);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cleanedWordText.setVisibility(View.VISIBLE);
            }
        });
        // The fade lasts 300 ms after a 300 ms delay; triggered near 3200 ms, it ends around 3800
        // ms, before the 4100 ms end.
        fadeAnimator.setStartDelay(300);
        fadeAnimator.setDuration(300);
        fadeAnimator.start();
    }

    /**
     * 缩小清理结果文字直至消失
     */
    private void shrinkCleanedWord() {
        if (cleanedWordText == null) {
            return;
        }
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
        }
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(cleanedWordText, "scaleX", 1.0f, 0.0f);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(cleanedWordText, "scaleY", 1.0f, 0.0f);
        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(400);
        scaleAnimatorSet.playTogether(shrinkX, shrinkY);
        scaleAnimatorSet.start();
    }

    /**
     * 下移动画
     */
    private void slideOutSizeLayout() {
        // Slides the layout only if it was made visible by the Lottie start callback.
        if (sizeLayout == null || sizeLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (sizeLayoutAnimator != null) {
            sizeLayoutAnimator.cancel();
        }
        // Measuring with UNSPECIFIED gives the layout's natural height. The layout then moves down
        // by that height plus 72 dp, so it travels fully past its own height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        sizeLayout.measure(w, h);
        float val = ScreenUtils.dp2px(72.0f) + sizeLayout.getMeasuredHeight();
        sizeLayoutAnimator = ObjectAnimator.ofFloat(sizeLayout, "translationY", 0f, val);
        sizeLayoutAnimator.setInterpolator(new AccelerateInterpolator());
        sizeLayoutAnimator.setDuration(400);
        sizeLayoutAnimator.start();
    }

    /**
     * Uses the same 30 MiB and 300 MiB limits as the scan header, but with static images. As the
     * count falls during cleaning, the image can step from red to orange to blue.
     */
    public void updateBackground(long aimSize) {
        if (bgImage == null) {
            return;
        }
        if (aimSize <= 30 * 1024 * 1024) {
            bgImage.setImageResource(R.drawable.scan_gradient_blue);
        } else if (aimSize <= 300 * 1024 * 1024) {
            bgImage.setImageResource(R.drawable.scan_gradient_orange);
        } else {
            bgImage.setImageResource(R.drawable.scan_gradient_red);
        }
    }

    /**
     * Callbacks reach only the listener set at the moment they fire; with none set, the end step
     * also leaves the background visible.
     */
    public void setStateListener(OnCleaningFragmentStateListener listener) {
        stateListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            selectSize = arguments.getLong(SELECT_SIZE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_patch_cleaning_new, container, false);
        initViews(rootView);
        // The animation starts as soon as the view is created, so its start callback can arrive
        // before the view is attached.
        playLottieAnimation();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all five animators so none keeps driving this fragment's views after
        // destruction.
        cancelAnimations();
    }

    /**
     * 动画以及背景变化等过程的状态监听
     */
    public interface OnCleaningFragmentStateListener {
        /**
         * 清理动画开始
         */
        void onCleaningAnimStart();

        /**
         * 清理动画结束
         */
        void onCleaningAnimEnd();

        /**
         * 进度动画结束时回调
         */
        void onDisplayCleanOverFragment();
    }
}
