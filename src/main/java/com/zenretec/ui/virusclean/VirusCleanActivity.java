/*
 * Runs the virus-scan page. onCreate sets up the transparent title and header views, then does one
 * of two things: if the last recorded finish time is within ten minutes of now, it shows the
 * result at once; otherwise it hosts VirusCleanFragment for the scan animation. The scan fragment
 * reports back through VirusCleanStateCallback. onDisplayCleanResult swaps in
 * VirusCleanOverFragment and slides the result container up while a fake header fades in.
 * onCleanOver stores the finish time that is read on the next visit. isExitRequested decides
 * whether leaving with back requests the "virus" ad.
 */
package com.zenretec.ui.virusclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.util.CleanConfig;

import java.util.concurrent.TimeUnit;

/**
 * <p> Description: 病毒查杀页
 */
public class VirusCleanActivity extends ImmersiveActivity implements VirusCleanFragment.VirusCleanStateCallback {
    /**
     * Set by the back button and by onDisplayCleanResult, and cleared by the ad callback; while it
     * is false, a system back press leaves without asking AdManager for an ad.
     */
    private boolean isExitRequested;
    private View resultContainer;
    private View virusCornerView;
    private View fakeHeadOverlay;
    private View titleRoot;
    private ObjectAnimator resultSlideAnimator;
    private AnimatorSet headAnimatorSet;

    private void initViews() {
        TextView titleTxt = (TextView) findView(R.id.junk_title_txt);
        titleTxt.setText(getString(R.string.virus_clean));
        titleRoot = findView(R.id.junk_title_root);
        titleRoot.setBackground(ContextCompat.getDrawable(this, R.color.transparent));
        findView(R.id.prl_setting).setVisibility(View.GONE);
        findViewAndClick(R.id.prl_back, this::onBackClick);
        resultContainer = findView(R.id.fl_container_result_parent);

        fakeHeadOverlay = findView(R.id.view_over_fake_head);
        virusCornerView = findView(R.id.view_virus_corner_decorate);
        ImageView headBgView = (ImageView) findView(R.id.img_result_head_bg);
        headBgView.setImageDrawable(ContextCompat.getDrawable(this, R.color.transparent));
        View cornerDecorateView = findView(R.id.fl_corner_decorate);
        cornerDecorateView.setVisibility(View.GONE);
        TextView mTvDesc = (TextView) findView(R.id.tv_clean_desc);
        mTvDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvDesc.setText(getString(R.string.security));
    }

    private void decideScanOrResult() {
        long safeMillis = CleanConfig.getVirusKillFinishTime();
        long delta = System.currentTimeMillis() - safeMillis;
        long safeTime = TimeUnit.MINUTES.toMillis(10);
        // Math.abs makes the ten-minute window apply on both sides of the stored time. For
        // example, a finish recorded 4 minutes ago gives a delta of 240000 ms, below 600000 ms, so
        // the result shows without a rescan; one recorded 12 minutes ago starts the scan.
        if (Math.abs(delta) >= safeTime) {
            VirusCleanFragment virusCleanFragment = VirusCleanFragment.newInstance();
            // The callback is set before the commit so the fragment can reach onDisplayCleanResult
            // and onCleanOver when its slide-out ends.
            virusCleanFragment.setStateCallback(this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_container_anim, virusCleanFragment)
                    .commitAllowingStateLoss();
        } else {
            onDisplayCleanResult();
        }
    }

    private void onBackClick(View v) {
        isExitRequested = true;
        onBackPressed();
    }


    private void resetExitFlag() {
        isExitRequested = false;
    }

    private void startResultAnimation(DefaultCleanOverFragment resultFragment) {
        // resultContainer is only set in initViews, so this guard skips the animation if that has
        // not run.
        if (resultFragment == null || resultContainer == null) return;

        int screenWidth = DeviceInfo.getScreenWidth();
        // The slide stops this far below the container's final spot, 34.4% of the screen width;
        // for example, a screen 1080 px wide gives 371 px.
        int targetTranslationY = (int) (screenWidth * 0.344f);

        int containerHeight = resultContainer.getHeight();
        // Before the first layout pass the container height is still 0. In that case the start
        // offset falls back to the screen height minus the 48dp dimension, which places the
        // container near the bottom of the screen.
        if (containerHeight <= 0) {
            containerHeight = (int) (DeviceInfo.getScreenHeight() - getResources().getDimension(R.dimen.default_48dp));
        }
        int initialTranslationY = containerHeight;

        resultSlideAnimator = ObjectAnimator.ofFloat(resultContainer, "translationY", initialTranslationY, targetTranslationY);
        resultSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                if (resultFragment != null) {
                    resultFragment.hideHeader();
                }
                if (virusCornerView != null) {
                    virusCornerView.setVisibility(View.VISIBLE);
                }

                animateHeadIn();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                if (resultFragment != null) {
                    resultFragment.showHeader();
                }
                if (virusCornerView != null) {
                    virusCornerView.setVisibility(View.GONE);
                }
                if (resultContainer != null) {
                    resultContainer.setTranslationY(0);
                }
            }
        });
        resultSlideAnimator.setInterpolator(new DecelerateInterpolator());
        resultSlideAnimator.setDuration(600);
        resultSlideAnimator.start();
    }

    private void animateHeadIn() {
        // Cancelling the previous set keeps two head animations from driving the overlay at the
        // same time.
        if (headAnimatorSet != null) {
            headAnimatorSet.cancel();
        }
        headAnimatorSet = new AnimatorSet();
        // The overlay rises 30dp while fading from transparent to opaque over 600 ms, the same
        // duration as the slide, so both finish together.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(fakeHeadOverlay, "translationY", ScreenUtils.dp2px(30), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(fakeHeadOverlay, "alpha", 0, 1);
        headAnimatorSet.setDuration(600);
        headAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                // The title bar switches from transparent to main_blue as the overlay appears. It
                // stays blue after the overlay is hidden at the end.
                titleRoot.setBackground(ContextCompat.getDrawable(VirusCleanActivity.this, R.color.main_blue));
                if (fakeHeadOverlay != null) {
                    fakeHeadOverlay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                if (fakeHeadOverlay != null) {
                    fakeHeadOverlay.setVisibility(View.GONE);
                }
            }
        });
        headAnimatorSet.playTogether(translateY, alpha);
        headAnimatorSet.start();
    }

    @Override
    public void onBackPressed() {
        // The ad is requested with resetExitFlag as its callback, but super.onBackPressed runs
        // straight afterwards in either case.
        if (isExitRequested) {
            AdManager.getInstance().show("virus", this::resetExitFlag);
        }
        super.onBackPressed();
    }

    @Override
    public void onCleanOver() {
        // decideScanOrResult compares against this timestamp on the next visit.
        CleanConfig.recordVirusKillTime(System.currentTimeMillis());
        AdCloser.getInstance().close("virus");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetStatusBar();
        setContentView(R.layout.activity_scan_virus);
        // initViews must run before decideScanOrResult, because the direct-result path calls
        // onDisplayCleanResult, which needs resultContainer and the header views already looked
        // up.
        initViews();
        decideScanOrResult();

        CleanConfig.recordVirusCleanPageEnter();
    }

    @Override
    protected void onDestroy() {
        // Cancelling both animators keeps their listeners from touching views after the page is
        // destroyed.
        super.onDestroy();
        if (headAnimatorSet != null) {
            headAnimatorSet.cancel();
        }
        if (resultSlideAnimator != null) {
            resultSlideAnimator.cancel();
        }
    }

    @Override
    public void onDisplayCleanResult() {
        // Once a result is on screen, the back button and system back both go through the ad
        // request in onBackPressed.
        isExitRequested = true;
        DefaultCleanOverFragment overFragment = VirusCleanOverFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container_result, overFragment)
                .commitAllowingStateLoss();
        // commitAllowingStateLoss is asynchronous, so the slide can start before the fragment's
        // views exist; the slide moves the container rather than the fragment.
        startResultAnimation(overFragment);
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.main_blue;
    }
}
