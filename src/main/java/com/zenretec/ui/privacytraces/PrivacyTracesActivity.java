/*
 * Runs the privacy trace cleanup screen by swapping fragments in one container as the cleanup
 * moves forward. On creation it subscribes to the privacy trace scan task. It also adds a scan
 * fragment unless a scan or result fragment was restored. The scan fragment and the later cleaning
 * fragment report back through PrivacyTracesScanListener. onShowCleaningStatus stores the trace
 * count and shows the cleaning fragment, and onShowCleanOverStatus swaps in the result fragment
 * with that same count. Scan task status changes show or hide a looping animation on animView, and
 * that view work is posted to the main thread.
 */
package com.zenretec.ui.privacytraces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.animation.ViewAnimationUtils;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.util.ActivityUtils;

/**
 * Description :隐私痕迹清理页面
 */
public class PrivacyTracesActivity extends BaseActivity implements PrivacyTracesScanListener, ScanTaskObserver {
    private View maskView;
    private TitleBar title;
    private View animView;
    /**
     * Marks that the loop animation has been started so later status changes do not start it
     * again; nothing here ever resets it to false.
     */
    private volatile boolean animShown;

    /**
     * Stays 0 unless setupStatusBar finds a positive status bar height.
     */
    private int statusBarHeight;

    // 保存清理过的隐私痕迹的数量
    private long tracesCount;
    // fragment替换的容器
    private FrameLayout container;

    private void updateAnimHeightDelayed() {
        if (animView != null && animView.getAnimation() == null){
            animView.postDelayed(this::updateAnimHeight, 100);
        }
    }

    private void updateAnimHeight() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }

        if (animView != null && animView.getAnimation() == null && title != null) {
            ViewGroup.LayoutParams layoutParams = animView.getLayoutParams();
            layoutParams.height = statusBarHeight + ScreenUtils.dp2px(160.0F) + title.getHeight();
            animView.requestLayout();
        }
    }

    /**
     * Looks up the views once; the mask and title start red, and setTitleBarColor later switches
     * both to blue.
     */
    private void initViews() {
        animView = findView(R.id.anim_view);
        maskView = findViewById(R.id.mask_view);
        maskView.setBackgroundResource(R.color.clean_bg_red);
        title = (TitleBar) findView(R.id.title_bar);
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.clean_bg_red));
        container = (FrameLayout) findView(R.id.fl_container);
    }

    /**
     * 隐藏扫描动画
     */
    private void hideAnim() {
        // This runs posted from the scan observer callback, so it is skipped once the activity is
        // destroyed.
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }

        // Stops the loop and removes the view from the layout once the scan has finished.
        if (animView != null){
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
        }
    }

    private void showAnim() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }

        if (animView == null){
            return;
        }

        // Starts the loop only when no view animation is attached, so a repeated call does not
        // restart it; animShown then keeps the observer from posting further calls.
        if (animView.getAnimation() == null) {
            animView.setVisibility(View.VISIBLE);
            ViewAnimationUtils.startLoopAnimation(this, animView);
            animShown = true;
        }
    }

    /**
     * 初始化状态栏(api-19以上动态设置状态栏的颜色)
     */
    private void setupStatusBar() {
        // On API 19 and above, with a positive height, makes the status bar transparent and
        // stretches the mask view to exactly that height so it paints the strip behind the status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {

            int statusBarHeightResult = StatusBarUtils2.getStatusBarHeight();
            // A height of 0 or less leaves the status bar untouched and statusBarHeight at 0.
            if (statusBarHeightResult <= 0) {
                return;
            }

            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setStatusBarLightMode(this, false);
            statusBarHeight = statusBarHeightResult;

            View maskView = super.findViewById(R.id.mask_view);

            // The cast requires mask_view's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            lp.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(lp);
        }
    }

    /**
     * Switches the mask and title from the initial red to blue; called both when cleaning starts
     * and when it finishes.
     */
    private void setTitleBarColor(){
        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
        }

        if (title != null) {
            title.setBackgroundResource(R.color.main_blue);
        }
    }

    /**
     * Replaces whatever fills the container with the result fragment and passes it tracesCount.
     * With needAnimator false the container just becomes visible. With true, the ad slot is closed
     * first and the container slides up from the bottom.
     */
    public void showOverFragment(boolean needAnimator) {
        if (container == null) {
            return;
        }
        if (needAnimator) {
            AdCloser.getInstance().close("privacyTraces");
        }
        PrivacyTracesOverFragment fragment = PrivacyTracesOverFragment.newInstance(tracesCount);
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, though the transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, "PrivacyTracesOverFragment").commitAllowingStateLoss();
        if (!needAnimator) {
            container.setVisibility(View.VISIBLE);
            return;
        }
        // Animates translationY from the full screen height to 0 over 600 ms. For example, on a
        // 1920-pixel screen the container starts just below the bottom edge and rises into place.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(container, "translationY", ScreenUtils.getScreenHeight(this), 0f);
        translateAnimator.setDuration(600);
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (container == null) {
                    return;
                }
                // Visibility is switched on only when the slide starts, while the container is
                // still off-screen.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        try {
            translateAnimator.start();
        } catch (Throwable e) {
            // If start throws, the container is placed straight at its final position.
            container.setTranslationY(0f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_traces);
        initViews();
        setupStatusBar();
        // Registers for status changes of the privacy trace scan task; onDestroy removes the
        // registration with the same type.
        ScanTaskManager.subscribe(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES, this);
        // Tag lookups find fragments restored after recreation. A new scan fragment is added only
        // on a fresh start, never on top of a restored result fragment.
        PrivacyTracesScanFragment fragment = (PrivacyTracesScanFragment) getSupportFragmentManager().findFragmentByTag("PrivacyTracesScanFragment");
        if (fragment == null && getSupportFragmentManager().findFragmentByTag("PrivacyTracesOverFragment") == null) {
            fragment = new PrivacyTracesScanFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, "PrivacyTracesScanFragment").commitAllowingStateLoss();
        }
        // The scan fragment, new or restored, reports back through this activity as its listener.
        if (fragment != null) {
            fragment.setScanListener(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animView != null){
            animView.clearAnimation();
        }
        // Unsubscribing stops status callbacks from posting work for a destroyed activity.
        ScanTaskManager.unsubscribe(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES, this);
    }

    @Override
    public void onScanTaskStatusChange() {
        // A finished scan hides the animation; otherwise it is shown only once, because animShown
        // stays true afterwards.
        if (ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES)) {
            ThreadUtils.executeOnMain(() -> hideAnim());
        }else if (!animShown){
            ThreadUtils.executeOnMain(() -> showAnim());
        }
    }

    @Override
    public void onShowCleanOverStatus() {
        setTitleBarColor();
        showOverFragment(true);
    }

    @Override
    public void onShowCleaningStatus(long tracesCount) {
        setTitleBarColor();
        this.tracesCount = tracesCount;
        PrivacyTracesCleaningFragment fragment = PrivacyTracesCleaningFragment.newInstance(tracesCount);
        fragment.setScanListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, "PrivacyTracesCleaningFragment").commitAllowingStateLoss();
    }
}
