/*
 * Shows the deep-optimize result screen, sliding a result fragment up from the bottom of the
 * screen. The launch score is read from the intent before super.onCreate, so
 * getDefaultStatusBarColorRes already sees it if the base class asks for the color during
 * creation. On a fresh start, initViews posts showResultIfNeeded to the container. That call adds
 * DeepOptimizeCleanOverFragment and animates the container from screen height to 0 over 600 ms.
 * When the activity is recreated from saved state, the post is skipped. The title bar and back
 * press share one exit path, which shows the "speedUp" ad, and finish always reports RESULT_OK.
 */
package com.zenretec.ui.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenretec.R;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.util.ActivityUtils;
import com.zenretec.library.util.ScreenUtils;

/**
 * 深度优化
 */
public class DeepOptimizeActivity extends ImmersiveActivity {
    /**
     * Intent key for the score; a missing extra or null intent leaves score at 0, which selects
     * the red color.
     */
    public static final String EXTRA_SCORE = "score";
    private FrameLayout container;
    private TitleBar titleBar;
    private int score;
    /**
     * Set in onCreate before initViews reads it; true when savedInstanceState is non-null.
     */
    private boolean restored;

    private void initViews() {
        titleBar = findViewById(R.id.title_bar_layout);
        container = findViewById(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onTitleBarClick);
        // mutate gives this bar its own drawable state, so the alpha change does not reach other
        // views sharing the drawable; onCreate raises it back to 255 right after initViews.
        titleBar.getBackground().mutate().setAlpha(0);
        // Deferred until the container has been laid out. showResultIfNeeded skips the work if the
        // activity was destroyed before the post runs.
        // On recreation the result fragment is restored by the fragment manager.
        if (!restored) {
            container.post(this::showResultIfNeeded);
        }
    }

    private void readScore() {
        if (this.getIntent() != null) {
            score = this.getIntent().getIntExtra(EXTRA_SCORE, 0);
        }
    }

    /**
     * Routes through onBackPressed so the title bar also shows the ad before leaving.
     */
    private void onTitleBarClick(View view) {
        this.onBackPressed();
    }

    private void showResultIfNeeded() {
        if (!ActivityUtils.isActivityDestroyed(this)) {
            //如果activity已被销毁，就不展示了
            showCleanOver(true);
        }
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        // Boundaries are inclusive: 79 gives red, 80 and 89 give orange, 90 or more gives blue;
        // anything below 80, negatives included, is red.
        if (score <= 79)
            return R.color.head_red_gradual_start;
        if (score <= 89)
            return R.color.head_orange_gradual_start;
        return R.color.head_blue_gradual_start;
    }

    /**
     * Returns without adding anything if called before initViews has found the container.
     */
    public void showCleanOver(boolean isAnim) {
        if (container == null) {
            return;
        }
        if (isAnim) {
            AdCloser.getInstance().close("speedUp");
        }
        // 展示深度清理结果页
        this.addFragment(R.id.fl_container, DeepOptimizeCleanOverFragment.newInstance(0, 600));

        ObjectAnimator obj;
        if (!isAnim) {
            container.setVisibility(View.VISIBLE);
            return;
        }

        // Starts one full screen height below its laid-out position, so the result slides up into
        // place; visibility is set when the animation starts.
        obj = ObjectAnimator.ofFloat(container, "translationY", ScreenUtils.getScreenHeight(this), 0);
        obj.setDuration(600);
        obj.addListener(new AnimatorListenerAdapter() {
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
        try {
            obj.start();
        } catch (Throwable e) {
            // If start throws, the container is put straight at its final position.
            container.setTranslationY(0);
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The ad is requested first; super.onBackPressed then leads to finish, which sets
        // RESULT_OK.
        AdManager.getInstance().show("speedUp", null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readScore();
        super.onCreate(savedInstanceState);
        resetStatusBar();
        setContentView(R.layout.activity_deep_clean_new);

        restored = savedInstanceState != null;
        initViews();
        // Visible at once; on a fresh start the animator moves it off screen when it starts.
        container.setVisibility(View.VISIBLE);
        titleBar.getBackground().mutate().setAlpha(255);
    }
}
