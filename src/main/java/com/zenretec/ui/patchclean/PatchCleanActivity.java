/*
 * Runs the patch-clean screen through its scan, cleaning and result phases. onCreate binds the
 * views, creates a PatchCleanTask with this activity as its view, shows the scan list and starts
 * the patch scan task. The controller then calls back through updateData, refreshListView,
 * startAnim, stopAnim and onStatusChange. The bottom button's tag string holds the phase (stop,
 * scanFinish, cleaning), and onClick branches on it. The cleaning fragment reports when its
 * animation starts and ends, and onDisplayCleanOverFragment swaps in the result fragment and plays
 * the header slide. While cleaningFlag is set, the scan-time callbacks return early.
 */
package com.zenretec.ui.patchclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.utils.CleanRamPrefs;
import com.app.core.PatchScanResult;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.animation.ViewAnimationUtils;
import com.zenretec.ui.dumpclean.deepclean.OnSelectStatusListener;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.popularization.ShareActFragment;
import com.zenretec.ui.popularization.ShareActHelper;
import com.zenretec.ui.widget.PressedRippleLayout;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatchCleanActivity extends BaseCleanActivity implements View.OnClickListener,
        PatchCleanView, PatchCleaningNewFragment.OnCleaningFragmentStateListener, OnSelectStatusListener {

    /**
     * Fragment tags. Each show method looks its tag up first, so a phase's fragment is added at
     * most once, and removeFragment can drop it by tag.
     */
    private static final String SCANNED_TAG = "scannedF";
    private static final String CLEANING_TAG = "cleaningF";
    private static final String CLEANED_TAG = "cleanedF";

    /**
     * Values stored as btnStop's tag. onClick compares the tag text with them to decide whether a
     * tap stops the scan or starts cleaning.
     */
    private static final String SCAN_FINISH_STATE = "scanFinish";
    private static final String CLEANING_STATE = "cleaning";
    private static final String STOP_STATE = "stop";

    private CapsuleButton btnStop;
    private PatchCleanTask cleanController;
    private TextView titleText;
    private FrameLayout titleLayout;

    private View overFakeHead;
    private AnimatorSet overAnimator;
    private View contentBg;
    private View aniView;
    private TextView cleanDescText;
    private View cornerDecorate;
    /**
     * Status bar height, set in adjustMaskHeight and added to aniView's height in startAnim. It
     * stays 0 when the height is unknown or below KITKAT.
     */
    private int contentHeight;
    /**
     * Set from SelectableItem events named "patchClean". PatchCleanOverFragment posts one with
     * selected true in its onCreate, so a back press after the result appears takes the ad branch.
     * resetCleanOver clears it from the ad callback.
     */
    private boolean cleanOver;
    /**
     * Set to true once the cleaning fragment is committed. From then on refreshListView,
     * updateData, startAnim and stopAnim return at once.
     */
    private boolean cleaningFlag = false;
    private Handler handler = new Handler();
    /**
     * Keeps startAnim from growing aniView and restarting the loop again before stopAnim has run.
     */
    private boolean animating = false;
    /**
     * Result size captured when cleaning starts. It feeds the fake head text and the result
     * fragment, and stays 0 if the result screen is reached straight from an empty scan.
     */
    private long deleteSize;


    public int scanProgress = -1;
    /**
     * 分割线
     */
    private View divider;
    /**
     * 底部按钮背景
     */
    private LinearLayout bottomLayout;

    /**
     * 清理装填状态栏
     */
    private View maskView;
    /**
     * Title fade and content slide run by showCleanOverResult. It is cancelled before each new run
     * and in onDestroy.
     */
    private AnimatorSet topAnimator;

    /**
     * Passed to AdManager.show as the callback after a back press on the result screen.
     */
    private void resetCleanOver() {
        cleanOver = false;
    }

    /**
     * Colours the title bar and status mask, then plays a 600 ms set that fades the title in while
     * the content container slides down. The container starts at its own height and ends at the
     * fake head's height; for example, a 1200 px container with a 400 px fake head moves from 1200
     * to 400 px, then snaps to 0 at the end. During the slide, the fake head with the cleaned size
     * stands in for the fragment's real header, which showHeader reveals at the end.
     */
    private void showCleanOverResult(final DefaultCleanOverFragment overFragment) {
        if (overFragment == null) {
            return;
        }

        if (titleLayout != null) {
            titleLayout.setBackgroundResource(R.color.main_blue);
        }
        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
        }

        final View contentParent = findViewById(R.id.ll_content_parent);
        final View decorate = findViewById(R.id.view_silver_corner_decorate);
        // The decoration is visible only for the slide. onAnimationEnd hides it again.
        decorate.setVisibility(View.VISIBLE);
        final View titleView = findViewById(R.id.junk_title_content);
        // Cancels a previous run so two sets do not drive the same views.
        if (topAnimator != null) {
            topAnimator.cancel();
        }
        topAnimator = new AnimatorSet();
        // 上移;
        ObjectAnimator transitionY = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
        ObjectAnimator alphaY = ObjectAnimator.ofFloat(contentParent, "translationY", contentParent.getHeight(), overFakeHead.getHeight());

        alphaY.setInterpolator(new DecelerateInterpolator());

        topAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Skips all setup when the activity is closing.
                if (isFinishing() || overFragment == null) {
                    return;
                }
                try {
                    // hideHeader also records a flag that is read when the head view is inflated.
                    // The replace transaction commits after this runs, so the head is created
                    // hidden and showHeader reveals it when the slide ends.
                    overFragment.hideHeader();
                    contentBg.setBackground(ContextCompat.getDrawable(PatchCleanActivity.this, R.drawable.scan_gradient_blue));
                    contentBg.setVisibility(View.VISIBLE);
                    findViewById(R.id.img_result_head_bg).setVisibility(View.INVISIBLE);
                    // Fills the fake head with the size captured in showCleaningFragment,
                    // formatted through cleaned_patch.
                    cleanDescText.setText(getString(R.string.cleaned_patch, deleteSize + ""));
                    cornerDecorate.setVisibility(View.GONE);
                    if (overAnimator != null) {
                        overAnimator.cancel();
                    }
                    overAnimator = new AnimatorSet();
                    // The fake head rises 30 dp to its place while fading in, over the same 600 ms
                    // as the outer set it starts inside.
                    ObjectAnimator move = ObjectAnimator.ofFloat(overFakeHead, "translationY", ScreenUtils.dp2px(30.0F), 0);
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(overFakeHead, "alpha", 0, 1.0f);
                    overAnimator.setDuration(600);
                    overAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            overFakeHead.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            // The fake head is hidden when its own animation ends. The outer set's
                            // end hides it as well.
                            overFakeHead.setVisibility(View.GONE);
                        }
                    });
                    overAnimator.playTogether(move, alphaAnim);
                    overAnimator.start();
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                try {
                    // Removes the leftover offset. The slide ends at the fake head's height, not
                    // at 0.
                    contentParent.setTranslationY(0);
                    decorate.setVisibility(View.GONE);
                    contentBg.setVisibility(View.GONE);
                    overFakeHead.setVisibility(View.GONE);
                    overFragment.showHeader();
                } catch (Exception e) {

                }
            }
        });

        // Both animators share the 600 ms duration, so the fade and the slide end together.
        topAnimator.setDuration(600).playTogether(alphaY,transitionY);
        topAnimator.start();
    }

    /**
     * 初始化Controller
     */
    private void initController() {
        cleanController = new PatchCleanTask(this);
    }

    /**
     * Binds views and listeners. It must run before initController and showScanFragment, because
     * the controller callbacks use btnStop, aniView and titleLayout. The button starts with the
     * stop tag, so a tap during scanning stops the scan.
     */
    private void initViews() {
        cornerDecorate = findViewById(R.id.fl_corner_decorate);
        overFakeHead = findViewById(R.id.view_over_fake_head);
        cleanDescText = findViewById(R.id.tv_clean_desc);
        contentBg = findViewById(R.id.view_content_bg);
        titleLayout = findViewById(R.id.rl_page_title);
        btnStop = findViewById(R.id.btn_stop);
        aniView = findViewById(R.id.ani_view);
        PressedRippleLayout prlBack = findViewById(R.id.prl_back);
        prlBack.setOnClickListener(this);
        PressedRippleLayout prlSetting = findViewById(R.id.prl_setting);
        prlSetting.setVisibility(View.GONE);
        titleText = findViewById(R.id.junk_title_txt);
        titleText.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        btnStop.setTag(STOP_STATE);
        // A zero radius removes any text shadow the layout gives the title.
        titleText.setShadowLayer(0, 0, 0, 0);
        titleText.setText(getString(R.string.patch_clean));
        adjustMaskHeight();
        divider = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.ll_bottom);
    }

    private void updateStopButton() {
        if (btnStop != null) {
            btnStop.setText(getString(R.string.bt_stop));
            btnStop.setStyle(105);
            btnStop.setTag(STOP_STATE);
            btnStop.getAnimHelper().stopAnimation();
        }
    }

    /**
     * 动态调整状态栏和应用栏混合色块高度
     */
    private void adjustMaskHeight() {
        // Sizes the status mask only from KITKAT and only when the height is positive. Otherwise
        // maskView stays null and contentHeight stays 0, which is why other code null-checks
        // maskView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setStatusBarLightMode(this, false);
            contentHeight = statusBarHeight;
            maskView = super.findViewById(R.id.mask_view);
            // The cast requires mask_view's parent to be a LinearLayout. Any other parent throws
            // ClassCastException here.
            LinearLayout.LayoutParams topPadding = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            topPadding.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(topPadding);
        }
    }

    /**
     * 扫描Fragment
     */
    private void showScanFragment() {
        // The scan phase reuses the result-list fragment. It appears only once the controller has
        // a scan result.
        showScannedFragment();
    }

    /**
     * Shows or hides the button, divider and bottom bar together, and stops the button animation
     * in either case.
     */
    private void setBottomVisible(boolean visible) {
        if (btnStop != null) {
            btnStop.setVisibility(visible ? View.VISIBLE : View.GONE);
            btnStop.getAnimHelper().stopAnimation();
        }
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 清理Fragment
     */
    private void showCleaningFragment() {
        // Guards against committing a transaction on a closing activity or a destroyed fragment
        // manager.
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        //已经添加就直接返回
        Fragment f = getSupportFragmentManager().findFragmentByTag(CLEANING_TAG);
        if (f != null) {
            return;
        }
        // deleteSize is stored before the zero check. With a total of 0 nothing is shown, and the
        // button keeps its previous tag.
        long total = cleanController.getResultSize();
        deleteSize = total;
        if (total == 0) {
            return;
        }
        PatchCleaningNewFragment fragment = PatchCleaningNewFragment.newInstance(total);
        fragment.setStateListener(this);
        // Goes into fl_full_content, not fl_content, so the scan list stays until
        // onCleaningAnimStart removes it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_full_content, fragment, CLEANING_TAG).commitAllowingStateLoss();
        // From here the scan callbacks stop reacting, and the button shows the cleaning text with
        // its tag set to cleaning.
        cleaningFlag = true;
        btnStop.setTag(CLEANING_STATE);
        btnStop.setText(getString(R.string.bt_cleaning));
        btnStop.getAnimHelper().stopAnimation();
    }

    /**
     * 清理完成
     */
    private void showCleanOverFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        Fragment f = getSupportFragmentManager().findFragmentByTag(CLEANED_TAG);
        if (f != null) {
            return;
        }
        // Exactly one of two things happens: the share dialog appears, or the patchClean ad is
        // closed.
        if (ShareActHelper.shouldShowActivityShare()) {
            ShareActFragment activityShareFragment = new ShareActFragment();
            activityShareFragment.show(getSupportFragmentManager(), "share");
        } else {
            AdCloser.getInstance().close("patchClean");
        }

        btnStop.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (handler != null) {
            // 延迟100ms切换标题栏背景
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    titleLayout.setBackgroundResource(R.color.main_blue);
                    if (maskView != null) {
                        maskView.setBackgroundResource(R.color.main_blue);
                    }
                }
            }, 100);
        }
        // Built from deleteSize. When refreshListView comes here after an empty scan, this is 0
        // and the header shows its fixed clean message.
        PatchCleanOverFragment cleanOverFragment = PatchCleanOverFragment.createWithDeleteSize(deleteSize);

        // Replaces the scan list in fl_content. The header slide starts right after, before the
        // queued commit runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, cleanOverFragment, CLEANED_TAG)
                .commitAllowingStateLoss();
        showCleanOverResult(cleanOverFragment);
        StatisticSpec.sendEvent("clean_finish");
    }

    /**
     * 显示扫描结果列表
     */
    private void showScannedFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // Returns while the controller has no scan result. refreshListView calls again once the
        // scan finishes.
        if (cleanController == null || cleanController.getScanResult() == null) {
            return;
        }
        //已经添加就直接返回
        Fragment f = getSupportFragmentManager().findFragmentByTag(SCANNED_TAG);
        if (f != null) {
            return;
        }
        PatchCleanScanFragment scanFragment = PatchCleanScanFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, scanFragment, SCANNED_TAG).commitAllowingStateLoss();
        // Clears cleaningFlag so the scan callbacks act again.
        cleaningFlag = false;
    }

    /**
     * 更新清理按钮文字显示
     */
    private void updateCleanButtonText() {
        // The button text shows the controller's current result size, or 0 without a controller.
        // It is refreshed on every onStatusChange.
        long total = cleanController == null ? 0 : cleanController.getResultSize();
        btnStop.setText(String.format(getString(R.string.patch_clean_all), total + ""));
        btnStop.setStyle(113);
        btnStop.getAnimHelper().startAnimation();
    }


    /**
     * 按扫描总大小（以30MB、300MB为界）切换顶部渐变背景
     *
     * @param totalScanSize 扫描总大小
     */
    @SuppressLint("NewApi")
    private void playBackgroundTransition(long totalScanSize) {
        // Moves the top gradient forward only: blue→green, then green→orange, then orange→red.
        // Each transition starts at most once. The limits are 30 MiB (31,457,280 bytes) and 300
        // MiB (314,572,800 bytes). For example, 10 MB then 50 MB then 20 MB runs blueToGreen, then
        // greenToOrange, then nothing, because the first branch needs startedTransition to be null.
        final int duration = 1000;

        if (totalScanSize <= 30L * 1024 * 1024) {
            if (startedTransition == null) {
                startedTransition = blueToGreen;
                titleLayout.setBackground(blueToGreen);

                if (maskView != null) {
                    maskView.setBackground(blueToGreenSecond);
                }

                blueToGreen.startTransition(duration);
                blueToGreenSecond.startTransition(duration);
            }
        } else if (totalScanSize <= 300L * 1024 * 1024) {
            if (startedTransition == null || startedTransition == blueToGreen) {

                startedTransition = greenToOrange;
                titleLayout.setBackground(greenToOrange);

                if (maskView != null) {
                    maskView.setBackground(greenToOrangeSecond);
                }

                greenToOrange.startTransition(duration);
                greenToOrangeSecond.startTransition(duration);
            }
        } else {
            if (startedTransition == null || startedTransition == greenToOrange || startedTransition == blueToGreen) {

                startedTransition = orangeToRed;
                titleLayout.setBackground(orangeToRed);

                if (maskView != null) {
                    maskView.setBackground(orangeToRedSecond);
                }

                orangeToRed.startTransition(duration);
                orangeToRedSecond.startTransition(duration);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // On the result screen, a back press shows the patchClean ad and logs the finish page;
        // otherwise it logs the detail page. super.onBackPressed runs in both branches right
        // after, without waiting for the ad callback.
        if (cleanOver) {
            AdManager.getInstance().show("patchClean", () -> resetCleanOver());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("patchClean")
                    .setPageName("cleanFinish")
                    .setPosition("return")
                    .build());
        } else {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("patchClean")
                    .setPageName("patchCleanDeatil")
                    .setPosition("return")
                    .build());
        }
        super.onBackPressed();
    }

    @Override
    public void onCleaningAnimEnd() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        // Removes the cleaning fragment once its animation has finished.
        removeFragment(CLEANING_TAG);
    }


    @Override
    public void onCleaningAnimStart() {
        // 清理动画开始后，立即停止顶部呼吸动画
        stopAnim();

        // Drops the scan list and hides the bottom bar as soon as the cleaning animation begins.
        removeFragment(SCANNED_TAG);
        setBottomVisible(false);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop:
                // Without a tag there is no phase to act on, so the tap is ignored, including the
                // logging below.
                if (v.getTag() == null) {
                    return;
                }
                String tag = v.getTag().toString();

                // A stop tap ends the patch scan only if it is still running. The tag stays as
                // stop until refreshListView switches it to scanFinish.
                if (STOP_STATE.equals(tag)) {
                    //此时为结束扫描
                    if (ScanTaskManager.isScanning(ScanTaskManager.TYPE_TASK_PATCH)) {
                        ScanTaskManager.stopTask(ScanTaskManager.TYPE_TASK_PATCH);
                    }
                } else if (SCAN_FINISH_STATE.equals(tag)) {
                    // 进入清理界面
                    showCleaningFragment();
                    TopCleanFragment.startCleanPending = true;
                }
                // The clean time and the click event are recorded for every tagged tap, whether it
                // stops the scan, starts cleaning or comes during cleaning, when nothing else
                // happens.
                CleanConfig.recordPatchCleanTime();
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("patchClean")
                        .setPageName("patchCleanDeatil")
                        .setPosition("quickclean")
                        .build());
                break;
            case R.id.junk_title_txt:
            // Tapping the title text acts the same as the back button.
            case R.id.prl_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state before super.onCreate means a recreated activity
        // restores none of the old fragments and goes through a fresh scan.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Registers for SelectableItem events. onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_patch_clean_detail);
        // Order matters: views first, then the controller, then the list, then the scan task.
        // showScanFragment returns early here when no scan result exists yet.
        initViews();
        initController();
        showScanFragment();
        //记录下更新的天数。。
        CleanConfig.recordAllCleanUsedDay();
        //启动扫描
        ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_PATCH);
        CleanConfig.recordDeepCleanPageEnter();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("patchClean")
                .setPageName("patchCleanDeatil")
                .setPosition("return")
                .build());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("patchClean")
                .setPageName("patchCleanDeatil")
                .setPosition("quickclean")
                .build());
    }

    @Override
    protected void onDestroy() {
        // Releases the controller, stops the animators and drops pending handler posts, such as
        // the 100 ms title recolour, so nothing touches the views after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cleanController != null) {
            cleanController.release();
        }
        if (btnStop != null) {
            btnStop.getAnimHelper().stopAnimation();
        }
        if (topAnimator != null) {
            topAnimator.cancel();
        }

        if (overAnimator != null) {
            overAnimator.cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onDisplayCleanOverFragment() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        // Adds the selected size to the clean history only when the result is a PatchScanResult.
        // The last clean time is saved and the result shown whenever a controller exists.
        if (cleanController != null) {
            if (cleanController.getScanResult() instanceof PatchScanResult) {
                CleanConfig.addPatchCleanHistory(cleanController.getScanResult().takeSelectedSize());
            }
            CleanRamPrefs.saveLastPatchCleanTime();
            showCleanOverFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem scanItem) {
        if (scanItem != null) {
            if ("patchClean".equals(scanItem.name)) {
                cleanOver = scanItem.selected;
            }
        }
    }

    @Override
    public void expandGroup() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onStatusChange() {
        // Recomputes the button text whenever the selection changes.
        updateCleanButtonText();
    }

    /**
     * Acts only once the patch scan has finished. A null or empty result goes straight to the
     * result screen with deleteSize 0. Otherwise the list and button text are shown, and the tag
     * becomes scanFinish so the next tap starts cleaning.
     */
    @Override
    public void refreshListView() {
        if (cleaningFlag) {
            return;
        }
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (cleanController != null && ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_PATCH)) {
            if (cleanController.getScanResult() == null || cleanController.getScanResult().getSize() == 0) {
                showCleanOverFragment();
            } else {
                showScannedFragment();
                updateCleanButtonText();
                //允许清理
                btnStop.setTag(SCAN_FINISH_STATE);
            }
        }
    }

    /**
     * Extends aniView's height by contentHeight before starting the loop. For example, a 200 px
     * view with a 60 px status bar becomes 260 px.
     */
    @Override
    public void startAnim() {
        if (cleaningFlag) {
            return;
        }
        if (aniView == null || ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;
        ViewGroup.LayoutParams params = aniView.getLayoutParams();
        params.height += contentHeight;
        aniView.requestLayout();
        aniView.setVisibility(View.VISIBLE);
        ViewAnimationUtils.startLoopAnimation(this, aniView);
    }

    @Override
    public void stopAnim() {
        // Acts only while aniView is visible. It clears the loop, hides the view and lets
        // startAnim run again.
        if (cleaningFlag) {
            return;
        }
        if (aniView == null || ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
            animating = false;
        }
    }

    @Override
    public void updateData(long totalScanSize) {
        // While scanning, passes the running scan total to the background transition.
        if (cleaningFlag) {
            return;
        }
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (cleanController == null) {
            return;
        }
        playBackgroundTransition(totalScanSize);
    }
}
