/*
 * Shows the lag-optimization result screen. onCreate inflates the layout and sets up the title
 * bar, then a posted task adds the result fragment through showResultFragment. With isFirstOpen
 * true, that method closes the "slowOptimize" ad, records the finish time in CleanConfig and
 * slides the container up from the bottom of the screen. With false, it only adds the fragment and
 * shows the container.
 */
package com.zenretec.ui.lag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.library.util.ScreenUtils;

public class LagClearOverActivity extends ImmersiveActivity {

    /**
     * Intent extra that carries the app count to the result fragment; LagOptimizeActivity fills it
     * from CleanConfig.getLastLagApp.
     */
    public static final String EXTRA_APP_COUNT = "extra_app_count";
    private FrameLayout container;
    private TitleBar titleBar;

    private void initViews() {
        titleBar = findViewById(R.id.title_bar_layout);
        container = findViewById(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onTitleClick);
        titleBar.setTitle("卡慢优化");
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.head_blue_gradual_start));
        // Posting delays the fragment transaction until after onCreate returns, and the destroyed
        // check skips it if the activity finished in between.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isFragmentActivityDestroyed(LagClearOverActivity.this)) {
                    showResultFragment(true);
                }
            }
        });
    }

    private void onTitleClick(View v) {
        onBackPressed();
    }

    public void showResultFragment(boolean isFirstOpen) {
        // Returns early if initViews has not run yet, because container is still null then.
        if (container == null) {
            return;
        }
        if (isFirstOpen) {
            AdCloser.getInstance().close("slowOptimize");
        }
        CleanConfig.recordLagOptimizeFinishTime();
        // The count falls back to 10 when the extra is absent, and to 15 only when there is no
        // intent at all.
        addFragment(R.id.fl_container, LagOptimizeClearOverFragment.newInstance(getIntent() != null ? getIntent().getIntExtra(EXTRA_APP_COUNT, 10) : 15));
        if (!isFirstOpen) {
            container.setVisibility(View.VISIBLE);
            return;
        }
        // Slide the result container up from the bottom of the screen
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, "translationY", ScreenUtils.getScreenHeight(this), 0);
        objectAnimator.setDuration(600);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (container == null) {
                    return;
                }
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        // If starting the animator throws, the container is set straight to its resting offset so
        // it is not left off-screen.
        try {
            objectAnimator.start();
        } catch (Throwable e) {
            container.setTranslationY(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetStatusBar();
        setContentView(R.layout.activity_lag_optimize_clear_over);
        initViews();
        // The container is made visible here, before the posted task runs.
        container.setVisibility(View.VISIBLE);
        titleBar.getBackground().mutate().setAlpha(255);
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.head_blue_gradual_start;
    }

}
