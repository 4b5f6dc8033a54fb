package com.zenretec.ui.cpucool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.MainThread;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.ads.NativeAdLoader;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.TitleBarStyler;
import com.zenretec.ui.widget.NumberRollTextView;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.library.util.ScreenUtils;

/**
 * cpu降温主界面扫描动画和清理动画
 * -> 清理释放界面(CpuCoolOverFragment)
 */
public class CpuCoolScanFragment extends BaseFragment {

    /**
     * Static, so the value is shared by every instance and outlives the fragment. It holds ""
     * before and after a run, "scan" during the scan animation and "mid" during the clean
     * animation. It is sent as column1 of the back-click event.
     */
    private static String currentStage = "";
    private static final String COOL_OVER_FRAGMENT_TAG = "cool_over_fragment";
    private FrameLayout adContainer;
    private LottieAnimationView scanAnimView;
    private LottieAnimationView cleanAnimView;
    private LinearLayout coolOverLayout;
    private ImageView bgImage;
    private RelativeLayout coolLayout;
    private NumberRollTextView tempText;
    private LinearLayout scanTipLayout;
    private LinearLayout cleanTipLayout;
    private SGTextView tipText;
    private TitleBar titleBar;
    private RelativeLayout resultLayout;
    private RecyclerViewPlus scanRecycler;
    private float initialTemp;
    private CapsuleButton cleanButton;
    private NewsNativeAdView newsAdView;

    private void showScanAd() {
        if (adContainer == null) {
            return;
        }
        NativeAdLoader.loadNativeExpress(adContainer, getActivity(), "coolClean", "scanning", null);
    }

    private void initViews(View rootView) {
        if (rootView == null) return;
        scanAnimView = (LottieAnimationView) rootView.findViewById(R.id.lottie_anim_view_scan);
        cleanAnimView = (LottieAnimationView) rootView.findViewById(R.id.lottie_anim_view_clean);
        coolOverLayout = (LinearLayout) rootView.findViewById(R.id.ll_cool_over);
        coolLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cool_layout);
        tempText = (NumberRollTextView) rootView.findViewById(R.id.tv_cpu_temp);
        scanTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_scan_tip_layout);
        cleanTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_clean_tip_layout);
        bgImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
        adContainer = (FrameLayout) rootView.findViewById(R.id.fl_container);
        TitleBarStyler.apply(titleBar);
        titleBar.setOnTitleClickListener(this::onBackClick);
        initResultViews(rootView);
    }

    private void initResultViews(View view) {
        resultLayout = (RelativeLayout) view.findViewById(R.id.ll_cpu_cool_result);
        scanRecycler = (RecyclerViewPlus) view.findViewById(R.id.rv_cool_scan);
        cleanButton = (CapsuleButton) view.findViewById(R.id.btn_cool_clean);
    }


    private void onBackClick(View view) {
        if (getActivity() != null) {
            // Back is handled before the event is sent, but the stage value is read when the event
            // is built.
            getActivity().onBackPressed();
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.
                Builder().
                setActionId("click").
                setPageName("cool").
                setType("cool").
                setColumn1(currentStage).
                build());
    }

    public static CpuCoolScanFragment newInstance(float fromTemp) {

        CpuCoolScanFragment fragment = new CpuCoolScanFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    private void checkAndStartScan() {
        // The animation runs only when a cool is needed and the current temperature is positive.
        // Otherwise the result is shown at once, with no slide-up and no scene-complete call.
        float needCoolOver1 = CpuCoolManager.getInstance().getTemperature();
        initialTemp = CpuCoolManager.getInstance().getSimulatedTemp();
        if (CpuCoolManager.getInstance().isCoolDue() && needCoolOver1 > 0) {
            coolLayout.setVisibility(View.VISIBLE);
            playScanAnimation();
            currentStage = "scan";
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setPageName("coolmid")
                    .setType("cool")
                    .build());
        } else {
            coolLayout.setVisibility(View.GONE);
            showResultFragment(false, initialTemp);
        }
    }

    @SuppressLint("SetTextI18n")
    private void playCleanAnimation() {
        if (scanAnimView == null || cleanAnimView == null) {
            return;
        }
        // The scan view is stopped and hidden so only the clean animation is on screen. A repeat
        // count of 0 plays it once, so onAnimationEnd fires and moves on to the result.
        scanAnimView.cancelAnimation();
        scanAnimView.setVisibility(View.GONE);
        cleanAnimView.setRepeatCount(0);
        cleanAnimView.setVisibility(View.VISIBLE);
        cleanAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (coolLayout != null) {
                    coolLayout.setVisibility(View.GONE);
                }
                // The end callback can arrive after the fragment is detached.
                if (isAdded()) {
                    showResultFragment(true, initialTemp);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (cleanTipLayout != null) {
                    cleanTipLayout.setVisibility(View.VISIBLE);
                }
                if (bgImage != null) {
                    // This runs only if the drawable is a TransitionDrawable, or the cast throws.
                    // It fades red to orange over 800 ms, then after 1000 ms fades orange to blue.
                    bgImage.setBackgroundResource(R.drawable.bg_cpu_cool_head_red_to_orange);
                    ((TransitionDrawable) bgImage.getBackground()).startTransition(800);
                }
                MainThread.postDelayed(() -> fadeToBlue(), 1000);
            }

            private void fadeToBlue() {
                // The delayed callback can run after the fragment has gone.
                if (!isAdded()) {
                    return;
                }
                if (!isActivityUnusable()) {
                    bgImage.setBackgroundResource(R.drawable.bg_cpu_cool_head_orange_to_blue);
                    ((TransitionDrawable) bgImage.getBackground()).startTransition(800);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        tempText.setText(CpuCoolManager.getInstance().getTemperature() + "");
        // The number rolls over 2000 ms from the current temperature to current minus initialTemp.
        // For example, 45.0 and 5.0 give 40.0.
        tempText.rollNumber(CpuCoolManager.getInstance().getTemperature(), CpuCoolManager.getInstance().getTemperature() - initialTemp, 2000, new ValueAnimator.AnimatorUpdateListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (!isAdded()) {
                    return;
                }
                if (valueAnimator == null || tempText == null) {
                    return;
                }
                try {
                    // One decimal in the default locale, so 39.87 shows as "39.9". A value that
                    // fails to parse only skips that frame.
                    tempText.setText(String.format("%.1f", Double.parseDouble(valueAnimator.getAnimatedValue().toString())));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The scan ad is requested when the clean phase starts, not during the scan.
        showScanAd();
        cleanAnimView.playAnimation();
        currentStage = "mid";
    }

    private void playScanAnimation() {
        if (scanAnimView != null) {
            // Plays once so onAnimationEnd chains into the clean animation.
            scanAnimView.setRepeatCount(0);
            scanAnimView.setVisibility(View.VISIBLE);
            scanAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                private void fadeToRed() {
                    if (!isAdded()) {
                        return;
                    }
                    if (!isActivityUnusable()) {
                        bgImage.setBackgroundResource(R.drawable.bg_cpu_cool_trans_orange_to_red);
                        ((TransitionDrawable) bgImage.getBackground()).startTransition(800);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (scanTipLayout != null) {
                        scanTipLayout.setVisibility(View.VISIBLE);
                    }
                    if (bgImage != null) {
                        bgImage.setBackgroundResource(R.drawable.bg_cpu_cool_trans_blue_to_orange);
                        ((TransitionDrawable) bgImage.getBackground()).startTransition(800);
                    }
                    // The scan background goes blue to orange over 800 ms, then after 1000 ms
                    // orange to red. This matches the red to orange start of the clean phase.
                    MainThread.postDelayed(() -> fadeToRed(), 1000);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The clean animation is chained only while the fragment is still attached.
                    if (!isAdded()) {
                        return;
                    }
                    if (scanTipLayout != null) {
                        scanTipLayout.setVisibility(View.GONE);
                    }
                    playCleanAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scanAnimView.playAnimation();
        }
    }

    public void showResultFragment(boolean hasScanAnim, float initialTemp) {
        if (!isAdded()) {
            return;
        }
        if (titleBar != null) {
            titleBar.setBackgroundColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.main_blue));
            titleBar.showAd(getActivity(), "coolClean");
        }
        if (hasScanAnim) {
            // The scene is marked complete only after the animated path.
            AdManager.getInstance().onSceneComplete("coolClean");
        }
        FragmentManager manager = getChildFragmentManager();
        Fragment coolOverFragment = manager.findFragmentByTag(COOL_OVER_FRAGMENT_TAG);
        FragmentTransaction transaction = manager.beginTransaction();
        // Any earlier result fragment is removed in the same transaction, so the container holds
        // one instance under the tag.
        if (coolOverFragment != null) {
            transaction.remove(coolOverFragment);
        }
        // The cool is recorded on both paths, animated or not.
        CpuCoolManager.getInstance().recordCoolTime();
        transaction.add(R.id.ll_cool_over, CpuCoolOverFragment.newInstance(initialTemp, 600), COOL_OVER_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        if (!hasScanAnim) {
            coolOverLayout.setVisibility(View.VISIBLE);
        } else {
            // Slide the result layout up from the bottom of the screen
            ObjectAnimator overAnimator = ObjectAnimator.ofFloat(coolOverLayout, "translationY", ScreenUtils.getScreenHeight(getActivity()), 0f);
            // This duration equals the 600 passed to CpuCoolOverFragment.newInstance above.
            overAnimator.setDuration(600);
            overAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (!isAdded()) {
                        return;
                    }
                    if (coolOverLayout != null) {
                        // The layout is made visible only once the slide begins, when its
                        // translation already starts at screen height.
                        coolOverLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            try {
                overAnimator.start();
            } catch (Throwable e) {
                // If the animator fails to start, the layout is set to its final position rather
                // than left off screen.
                coolOverLayout.setTranslationY(0f);
            }
            // The stage is cleared only on the animated path.
            currentStage = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cpu_cool_scan, container, false);
        // Views must be bound before checkAndStartScan, which uses coolLayout, tempText and
        // bgImage.
        initViews(view);
        initDefaults();
        checkAndStartScan();
        return view;
    }

    private void initDefaults() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the animations here keeps them from running on after the fragment is destroyed.
        if (scanAnimView != null) {
            scanAnimView.cancelAnimation();
        }
        if (cleanAnimView != null) {
            cleanAnimView.cancelAnimation();
        }
        if (cleanButton != null) {
            cleanButton.getAnimHelper().cancel();
        }
    }
}
