/*
 * Hosts the leakage-risk scan screen. onCreate subscribes to the leakage-risk scan task. It adds a
 * scan fragment to the container unless either the scan or the over fragment already exists under
 * its tag, and it registers itself as that fragment's listener. Status changes from
 * ScanTaskManager are posted to the main thread, where they start or stop a looping animation on
 * animView. When the scan fragment reports completion through onShowOverState, the over fragment
 * replaces the container content and slides in. The subscription taken in onCreate is dropped in
 * onDestroy.
 */
package com.zenretec.ui.leakagerisk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.animation.ViewAnimationUtils;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.util.ActivityUtils;
import com.zenretec.library.util.ScreenUtils;

public class LeakageRiskActivity extends BaseActivity implements LeakageRiskScanListener, ScanTaskObserver {
    private TitleBar titleBar;

    private View animView;
    private FrameLayout fragmentContainer;

    private int maskHeight;
    private View maskView;
    /**
     * Read in onScanTaskStatusChange before posting and written in showAnimView on the main
     * thread. It is set once and never cleared, so later unfinished statuses no longer post
     * showAnimView.
     */
    private volatile boolean animationStarted;

    @Override
    public void onShowOverState() {
        // The callback can arrive after the activity is finishing, so the fragment transaction is
        // skipped in that case.
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        showOverFragment(true);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        animView = findView(R.id.anim_view);
        maskView = findViewById(R.id.mask_view);
        titleBar = (TitleBar) findView(R.id.title_bar);
        fragmentContainer = (FrameLayout) findView(R.id.fl_container);
    }

    private void hideAnimView() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (animView != null) {
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
        }
    }

    private void showAnimView() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        // Starts the loop only when no view animation is attached, so repeated posts do not
        // restart it.
        if ((animView != null && animView.getAnimation() == null)) {
            animView.setVisibility(View.VISIBLE);
            ViewAnimationUtils.startLoopAnimation(this, animView);
            animationStarted = true;
        }
    }

    private void applyMaskHeight() {
        // Only from KitKat on does it make the status bar transparent and size mask_view to the
        // status bar height, keeping content below it. A height of zero or less leaves the status
        // bar untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int h = StatusBarUtils2.getStatusBarHeight();
            if (h <= 0) {
                return;
            }
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setStatusBarLightMode(this, false);
            maskHeight = h;
            final View v = super.findViewById(R.id.mask_view);
            // The cast requires mask_view's parent to be a LinearLayout; otherwise this throws
            // ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            lp.height = h;
            v.setVisibility(View.VISIBLE);
            v.setLayoutParams(lp);
        }
    }

    public void showOverFragment(boolean isAnimator) {
        if (fragmentContainer == null) {
            return;
        }
        if (isAnimator){
            AdCloser.getInstance().close("leakageRisk");
        }
        final LeakageRiskOverFragment overFragment = new LeakageRiskOverFragment();
        // commitAllowingStateLoss lets the replace run even after state was saved, for example
        // when the scan ends in the background, at the cost of the transaction possibly not
        // surviving a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, overFragment, "leakageRiskOverFragment").commitAllowingStateLoss();

        // The non-animated path shows the container in place, without closing the ad.
        if (!isAnimator) {
            fragmentContainer.setVisibility(View.VISIBLE);
            return;
        }
        // Translation runs from the screen width down to 0, so the content slides up from below.
        // For example, with a width of 1080 px it starts 1080 px lower.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(fragmentContainer, "translationY",
                new float[]{ScreenUtils.getScreenWidth(this), 0f});

        translationAnimator.setDuration(600);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched on only when the slide begins, so the new fragment does
                // not show before it starts moving.
                if (fragmentContainer == null) {
                    return;
                }
                fragmentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        // if the animation cannot start, put the container at its final position
        try {
            translationAnimator.start();
        } catch (Throwable throwable) {
            fragmentContainer.setTranslationY(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leakage_risk);
        initViews();
        applyMaskHeight();
        ScanTaskManager.subscribe(ScanTaskManager.TYPE_TASK_LEAKAGE_RISK, this);

        // After recreation the fragment manager restores fragments by tag. This check stops a
        // second scan fragment from being added, and stops one from being re-added once the over
        // fragment has replaced it.
        LeakageRiskScanFragment scanFragment = (LeakageRiskScanFragment) getSupportFragmentManager().findFragmentByTag("leakageRiskScanFragment");
        if (scanFragment == null && getSupportFragmentManager().findFragmentByTag("leakageRiskOverFragment") == null) {
            scanFragment = new LeakageRiskScanFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, scanFragment, "leakageRiskScanFragment").commitAllowingStateLoss();
        }
        // A restored fragment instance does not keep its listener field, so the listener is set
        // again here in every case.
        if (scanFragment != null) {
            scanFragment.setListener(this);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animView != null) {
            animView.clearAnimation();
        }
        ScanTaskManager.unsubscribe(ScanTaskManager.TYPE_TASK_LEAKAGE_RISK, this);
    }

    @Override
    public void onScanTaskStatusChange() {
        // A finished scan hides the animation. Any other status shows it, but only until
        // animationStarted is set.
        if (ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_LEAKAGE_RISK)) {
            ThreadUtils.executeOnMain(this::hideAnimView);
        } else {
            if (!animationStarted) {
                ThreadUtils.executeOnMain(this::showAnimView);
            }
        }
    }
}
