/*
 * Runs the deep-clean screen through three phases: scanning, cleaning and finished. The activity
 * passes itself to DeepCleanScanTask and implements the view callbacks updateData,
 * refreshListView, startAnim and stopAnim. While the scan runs, the header colour advances with
 * the reported junk size and a looping radar view plays. When the scan finishes, the scan fragment
 * and a clean-all button appear. Clean-all swaps in CleaningNewFragment, whose callbacks hide the
 * controls, store the selected groups and then show DeepCleanOverFragment with a header
 * transition. The stop button's tag records the phase and decides what a click does, and
 * isCleaning blocks scan-time updates once cleaning starts.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.scan.ScanResult2;
import com.app.core.CleanStateManager;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.dumpclean.CleanOverFragment2;
import com.zenretec.ui.dumpclean.CleanPreferences;
import com.zenretec.ui.dumpclean.DeepCleanOverFragment;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.animation.ViewAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.main.CleaningNewFragment;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.home.clean.CleanStub;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.popularization.ShareActFragment;
import com.zenretec.ui.popularization.ShareActHelper;
import com.zenretec.ui.widget.PressedRippleLayout;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeepCleanActivity extends BaseCleanActivity implements View.OnClickListener, DeepCleanView,
        CleaningNewFragment.OnCleaningFragmentStateListener, OnSelectStatusListener {

    /**
     * Intent extra key read into entryFrom, which stays -1 when the intent lacks the extra.
     */
    public static final String keyFrom = "from";
    private static final String cleaningTag = "cleaning";
    private static final String cleanedFragmentTag = "cleanedF";
    /**
     * Boolean intent extra. When it is true and scan data already has groups, the screen goes
     * straight to cleaning instead of showing the scan list.
     */
    public static final String keyShowStartClean = "key_show_start_clean";
    /**
     * The three tag values stopTag, scanFinishTag and cleaningTag form a small state machine on
     * stopButton. onClick stops the scan under stopTag, starts cleaning under scanFinishTag and
     * does nothing under cleaningTag.
     */
    private static final String scanFinishTag = "scanFinish";
    private static final String stopTag = "stop";
    private static final String scannedFragmentTag = "scannedF";
    private static final String cleaningFragmentTag = "cleaningF";
    /**
     * Intent action that makes onCreate start the deep-clean scan task.
     */
    public static final String actionStartDeepCleanScan = "action_start_deep_clean_scan";
    public static final int entryFromCode = 4;
    public int entryFrom = -1;

    private CapsuleButton stopButton; // 停止扫描，全部清理按钮
    private LinearLayout bottomLayout;
    private View dividerView;
    private DeepCleanScanTask cleanPresenter;
    private View scanAnimView; // 雷达扫描
    private FrameLayout titleBar; // 顶部title的布局
    /**
     * Becomes true in showCleaningFragment and false in showScanFragment. While it is true,
     * refreshListView, startAnim, stopAnim and updateData return immediately.
     */
    private boolean isCleaning = false;
    private TextView junkTitleText;

    private View contentBgView;
    private TextView cleanDescText;
    private View cornerDecorateLayout;
    private View overFakeHeadView;
    private View maskView;
    private AnimatorSet titleAnimatorSet;
    private AnimatorSet overAnimatorSet;
    /**
     * Byte size of the selected junk, captured when cleaning begins. It is reused for the cleaning
     * fragment, the finished fragment, the description text and the saved clean result.
     */
    private long totalSize;
    /**
     * Status bar height, set only when applyStatusBarPadding applies the mask. Otherwise it stays
     * 0, so startAnim then adds nothing to the radar height.
     */
    private int maskHeight;
    /**
     * Mirrors the selected flag of the latest SelectableItem event named "deepclean". When it is
     * set, pressing back shows an ad first.
     */
    private boolean backAdPending;

    private void clearBackAdPending() {
        backAdPending = false;
    }

    /**
     * Animates from the cleaning result into the finished fragment over 600 ms. The content slides
     * from its own height down to the fake header's height while the junk title fades in. The
     * nested animator started in onAnimationStart slides the fake header up by 30dp as it fades
     * in. onAnimationEnd puts everything back and shows the fragment's real header.
     */
    private void playCleanOverTransition(DefaultCleanOverFragment overFragment) {
        if (overFragment == null) {
            return;
        }
        if (titleBar != null) {
            titleBar.setBackgroundResource(R.color.main_blue);
        }
        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
        }
        View llContent = findViewById(R.id.ll_content_parent);
        View cornerLayout = findViewById(R.id.view_silver_corner_decorate);
        // The silver corner decoration is shown only for the duration of the animation and hidden
        // again in onAnimationEnd.
        cornerLayout.setVisibility(View.VISIBLE);
        View junkTitle = findViewById(R.id.junk_title_content);
        // Cancels any earlier run so two title animations never fight over the same views.
        if (titleAnimatorSet != null) titleAnimatorSet.cancel();
        titleAnimatorSet = new AnimatorSet();
        ObjectAnimator showOverFragAnimator = ObjectAnimator.ofFloat(junkTitle, "alpha", 0f, 1f);
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(llContent, "translationY", llContent.getHeight(), overFakeHeadView.getHeight());
        transAnimator.setInterpolator(new DecelerateInterpolator());
        titleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The listener runs after the call returns, so the activity may already be
                // finishing. Exceptions are swallowed so that a view detached mid-animation cannot
                // crash the screen.
                if (isFinishing() || overFragment == null) {
                    return;
                }
                try {
                    overFragment.hideHeader();
                    contentBgView.setBackground(ContextCompat.getDrawable(DeepCleanActivity.this, R.drawable.scan_gradient_blue));
                    contentBgView.setVisibility(View.VISIBLE);
                    findViewById(R.id.img_result_head_bg).setVisibility(View.INVISIBLE);
                    String[] numUnitStrArr = FileSizeUtil.splitSizeParts(totalSize);
                    // The description is set only when the size splits into exactly two parts. The
                    // number and the unit are then joined with no space between them.
                    if (numUnitStrArr != null && numUnitStrArr.length == 2) {
                        String num = numUnitStrArr[0];
                        String unit = numUnitStrArr[1];
                        cleanDescText.setText(getString(R.string.cleaned_junk, num + unit));
                    }
                    cornerDecorateLayout.setVisibility(View.GONE);
                    if (overAnimatorSet != null) {
                        overAnimatorSet.cancel();
                    }
                    overAnimatorSet = new AnimatorSet();
                    ObjectAnimator animYFrom = ObjectAnimator.ofFloat(overFakeHeadView, "translationY", ScreenUtils.dp2px(30.0F), 0);
                    ObjectAnimator animAlpha = ObjectAnimator.ofFloat(overFakeHeadView, "alpha", 0f, 1f);
                    overAnimatorSet.setDuration(600);
                    overAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            // The fake header exists only to cover the hand-off, so it is hidden
                            // again once its own 600 ms animation ends.
                            overFakeHeadView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            overFakeHeadView.setVisibility(View.VISIBLE);
                        }
                    });
                    overAnimatorSet.playTogether(animYFrom, animAlpha);
                    overAnimatorSet.start();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                try {
                    // Resets the translation so the content sits at its normal position once the
                    // real header takes over.
                    llContent.setTranslationY(0);
                    cornerLayout.setVisibility(View.GONE);
                    contentBgView.setVisibility(View.GONE);
                    overFakeHeadView.setVisibility(View.GONE);
                    overFragment.showHeader();
                } catch (Exception ignored) {
                }
            }
        });
        titleAnimatorSet.setDuration(600);
        titleAnimatorSet.playTogether(transAnimator, showOverFragAnimator);
        titleAnimatorSet.start();
    }

    /**
     * Must run after initViews and before dispatchStartState, because dispatchStartState reads the
     * task's scan data.
     */
    private void initPresenter() {
        cleanPresenter = new DeepCleanScanTask(this);
        if (getIntent() != null)
            entryFrom = getIntent().getIntExtra(keyFrom, -1);
    }

    /**
     * Stops startAnim from enlarging and restarting the radar while it is already running.
     * stopAnim clears it.
     */
    private boolean animStarted = false;

    private void initViews() {
        cornerDecorateLayout = findViewById(R.id.fl_corner_decorate);
        overFakeHeadView = findViewById(R.id.view_over_fake_head);
        cleanDescText = findViewById(R.id.tv_clean_desc);
        contentBgView = findViewById(R.id.view_content_bg);
        titleBar = findViewById(R.id.rl_page_title);
        stopButton = findViewById(R.id.btn_stop);
        scanAnimView = findViewById(R.id.ani_view);
        PressedRippleLayout backRl = findViewById(R.id.prl_back);
        PressedRippleLayout settingRl = findViewById(R.id.prl_setting);
        settingRl.setVisibility(View.GONE);
        junkTitleText = findViewById(R.id.junk_title_txt);
        junkTitleText.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // The button starts in the stop-scan phase.
        stopButton.setTag(stopTag);
        junkTitleText.setShadowLayer(0, 0, 0, 0);
        junkTitleText.setText(getString(R.string.deep_clean));
        backRl.setOnClickListener(this);
        applyStatusBarPadding();
        dividerView = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.ll_bottom);
    }


    /**
     * Restores the stop-scan look: the stop label, style code 105 and stopTag, with the button's
     * pulse animation stopped.
     */
    private void setStopButtonStyle() {
        if (stopButton != null) {
            stopButton.setText(getString(R.string.bt_stop));
            stopButton.setStyle(105);
            stopButton.setTag(stopTag);
            stopButton.getAnimHelper().stop();
        }
    }

    /**
     * Makes the status bar transparent and sizes mask_view to the status bar height so the header
     * colour shows behind it. maskView stays null below KitKat or when the height is unknown,
     * which is why other methods null-check it.
     */
    private void applyStatusBarPadding() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return;
        }
        final int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        if (statusBarHeight <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setStatusBarLightMode(this, false);
        maskHeight = statusBarHeight;
        maskView = super.findViewById(R.id.mask_view);
        LinearLayout.LayoutParams maskParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        maskParams.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(maskParams);
    }

    /**
     * With the show-start-clean extra, it hides the radar and opens the cleaning fragment
     * directly. It returns without showing any fragment when there is no scan data or no groups.
     * Without the extra, it shows the scan fragment, which has its own checks.
     */
    private void dispatchStartState() {
        if (getIntent() != null && getIntent().getBooleanExtra(keyShowStartClean, false)) {
            if (cleanPresenter == null || cleanPresenter.getScanData() == null) {
                return;
            }
            List<JunkGroup> listData = cleanPresenter.getScanData().getGroups();

            if (listData == null || listData.size() == 0) {
                return;
            }
            scanAnimView.clearAnimation();
            scanAnimView.setVisibility(View.GONE);
            showCleaningFragment();
        } else {
            showScanFragment();
        }
    }

    /**
     * Created while the activity is being constructed, so the delayed header-colour task posted in
     * showCleanOverFragment runs on that thread's looper. onDestroy removes all of its callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Toggles the clean-all button, the divider and the bottom bar together. The button's pulse
     * animation is stopped whichever way it is toggled.
     */
    private void setCleanViewsVisible(boolean visible) {
        if (stopButton != null) {
            stopButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            stopButton.getAnimHelper().stop();
        }
        if (dividerView != null) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns early if a cleaning fragment is already present, so repeated clean-all clicks cannot
     * stack fragments. It also returns when nothing is selected. It fills fl_full_content rather
     * than fl_content so the cleaning view covers the whole content area.
     */
    private void showCleaningFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(cleaningFragmentTag);
        if (fragment != null) {
            return;
        }

        ArrayList<JunkChild> cleanData = cleanPresenter.getSelectedChildren();
        if (cleanData == null || cleanData.size() == 0) {
            return;
        }
        // Captured here, before removeUnselectedGroups runs later, so the finished screen reports
        // the size that was actually selected.
        totalSize = cleanPresenter.getSelectedTotalSize();
        CleaningNewFragment cleaningFragment = CleaningNewFragment.newInstance(totalSize);
        cleaningFragment.setStateListener(this);

        // commitAllowingStateLoss keeps the transaction from throwing if the activity has already
        // saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_full_content, cleaningFragment, cleaningFragmentTag).commitAllowingStateLoss();
        isCleaning = true;
        // The cleaning tag turns further clicks on the button into no-ops.
        stopButton.setTag(cleaningTag);
        stopButton.setText(getString(R.string.bt_cleaning));
        stopButton.getAnimHelper().stop();
    }

    /**
     * Runs once because of the tag check. It shows either the share dialog or a close call to
     * AdCloser, hides the bottom controls and turns the header blue after 100 ms. It then replaces
     * fl_content with DeepCleanOverFragment and starts the header transition.
     */
    private void showCleanOverFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        Fragment overFragment = getSupportFragmentManager().findFragmentByTag(cleanedFragmentTag);
        if (overFragment != null) {
            return;
        }
        if (ShareActHelper.shouldShowActivityShare()) {
            ShareActFragment dialogFragment = new ShareActFragment();
            dialogFragment.show(getSupportFragmentManager(), "share");
        } else {
            AdCloser.getInstance().close("deepclean");
        }
        stopButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    titleBar.setBackgroundResource(R.color.main_blue);
                    if (maskView != null) {
                        maskView.setBackgroundResource(R.color.main_blue);
                    }
                }
            }, 100);
        }
        DeepCleanOverFragment overFrag = DeepCleanOverFragment.newInstance(totalSize);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, overFrag, cleanedFragmentTag).commitAllowingStateLoss();
        playCleanOverTransition(overFrag);
        StatisticSpec.sendEvent("clean_finish");
    }

    /**
     * Needs scan data to exist. The tag check makes repeated refreshes after the scan finishes
     * reuse the same fragment instead of replacing it.
     */
    private void showScanFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        if (cleanPresenter == null || cleanPresenter.getScanData() == null) {
            return;
        }
        Fragment scanFragment = getSupportFragmentManager().findFragmentByTag(scannedFragmentTag);
        if (scanFragment != null) {
            return;
        }
        DeepCleanScanFragment deepCleanScanFragment = DeepCleanScanFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, deepCleanScanFragment, scannedFragmentTag).commitAllowingStateLoss();
        isCleaning = false;
    }

    /**
     * Labels the button with the currently selected size, or 0 when there is no task, then
     * switches it to clean-all style code 113 and starts its pulse animation.
     */
    private void updateCleanAllButton() {
        long cleanSize = 0;
        if (cleanPresenter != null) {
            cleanSize = cleanPresenter.getSelectedTotalSize();
        }
        stopButton.setText(String.format(getString(R.string.pic_clean_all), StorageUtils.formatSize(cleanSize)));
        stopButton.setStyle(113);
        stopButton.getAnimHelper().start();
    }

    // 设置头部背景，根据清理大小
    @SuppressLint("NewApi")
    private void updateBackgroundForSize(long totalRefushSize) {
        // 31457280 is 30 × 1024 × 1024 bytes and 314572800 is 300 × 1024 × 1024. The colour can
        // only move forward from blue-green to green-orange to orange-red. For example, a report
        // of 50 MiB after blueToGreen switches to greenToOrange, but a later report of 10 MiB
        // changes nothing. Each header transition and its status-bar twin is started with 1000 ms.
        if (totalRefushSize <= 31457280) { // 0 - 30
            if (startedTransition == null) {
                startedTransition = blueToGreen;
                titleBar.setBackground(blueToGreen);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenSecond);
                }
                blueToGreen.startTransition(1000);
                blueToGreenSecond.startTransition(1000);
            }
        } else if (totalRefushSize <= 314572800) { // 30 - 300
            if (startedTransition == null || startedTransition == blueToGreen) {
                startedTransition = greenToOrange;
                titleBar.setBackground(greenToOrange);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeSecond);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeSecond.startTransition(1000);
            }
        } else { // >300
            if (startedTransition == null || startedTransition == greenToOrange || startedTransition == blueToGreen) {
                startedTransition = orangeToRed;
                titleBar.setBackground(orangeToRed);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedSecond);
                }
                orangeToRed.startTransition(1000);
                orangeToRedSecond.startTransition(1000);
            }
        }
    }

    /**
     * 返回统计
     */
    @Override
    public void finish() {
        // The parent finish runs first, and then the current fl_content fragment decides which
        // back event is sent.
        super.finish();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (currentFragment instanceof CleanOverFragment2)
            StatisticSpec.sendEvent("clean_finish_back");
        else
            StatisticSpec.sendEvent("clean_scan_back");
    }

    @Override
    public void onBackPressed() {
        // The ad is shown without blocking navigation, because super.onBackPressed still runs
        // straight after. The callback only clears the pending flag.
        if (backAdPending) {
            AdManager.getInstance().show("deepclean", () -> clearBackAdPending());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("deepclean").setPageName("cleanFinish").setPosition("return").build());
        }
        super.onBackPressed();
    }

    @Override
    public void onCleaningAnimEnd() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (cleanPresenter == null || cleanPresenter.getScanData() == null) {
            return;
        }
        // The scan data is handed on only when a copy of the groups comes back. Unselected groups
        // are then dropped, and the copied list plus totalSize are stored as the clean result. The
        // size is also added to the saved running total, and a background action is started.
        List cleaningGroupList = cleanPresenter.getScanData().copyGroupsIfCompleted();
        if (cleaningGroupList != null) {
            cleanPresenter.getScanData().removeUnselectedGroups();
            CleanStateManager.getInstanceForContext(ActivityTracker.getContext()).setCleanData(new ScanResult2(new ArrayList<>(cleaningGroupList), totalSize));
            CleanPreferences.addCleanSize(this, totalSize);
            BackgroundDoSomethingService.startFooAction(ActivityTracker.getContext(), "", "");
        }
        // The CleanStub event is posted and the cleaning fragment removed even when no result was
        // stored.
        EventBus.getDefault().post(new CleanStub());
        removeFragment(cleaningFragmentTag);
    }

    /**
     * 清理动画开始
     */
    @Override
    public void onCleaningAnimStart() {
        // Stops the radar, drops the scan list and hides the bottom controls as soon as the
        // cleaning animation begins.
        stopAnim();
        removeFragment(scannedFragmentTag);
        setCleanViewsVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop:
                // Only buttons with a tag set take part in the phase switch.
                if (v.getTag() == null) {
                    return;
                }
                String currentTag = v.getTag().toString();
                if (stopTag.equals(currentTag)) {
                    // 停止扫描
                    if (ScanTaskManager.isScanning(ScanTaskManager.TYPE_TASK_DEEP_CLEAN)) {
                        ScanTaskManager.stopTask(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
                    }
                } else if (scanFinishTag.equals(currentTag)) {
                    // 全部清理
                    showCleaningFragment();
                    // Sets a shared static flag on TopCleanFragment after the cleaning fragment is
                    // requested.
                    TopCleanFragment.startCleanPending = true;
                }
                break;
            case R.id.junk_title_txt:
            case R.id.prl_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate keeps FragmentActivity from
        // recreating old fragments. Each phase is rebuilt from the intent and scan data instead,
        // and the removal would have no effect after super.onCreate.
        if (savedInstanceState != null) {
            // 屏蔽FragmentActivity自动恢复Fragment
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy. It receives SelectableItem events on the
        // main thread.
        EventBus.getDefault().register(this);
        // The layout must be set before initViews, which looks up every view.
        setContentView(R.layout.activity_deep_clean_detail);
        initViews();
        initPresenter();
        dispatchStartState();
        CleanConfig.recordDeepCleanPageEnter();
        Intent intent = getIntent();
        if (intent != null) {
            boolean shouldStartScan = actionStartDeepCleanScan.equals(intent.getAction());
            if (shouldStartScan) {
                ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
            }
        }
        if (null != cleanPresenter) {
            // The timer is started last, after the views, the task and the first fragment are in
            // place.
            cleanPresenter.startTimer();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the task and cancels button animations, view animators and pending handler
        // tasks, so that no callback touches views after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cleanPresenter != null) {
            cleanPresenter.release();
        }
        if (stopButton != null) {
            stopButton.getAnimHelper().stop();
        }
        if (titleAnimatorSet != null) {
            titleAnimatorSet.cancel();
        }
        if (overAnimatorSet != null) {
            overAnimatorSet.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onDisplayCleanOverFragment() {
        showCleanOverFragment();
    }

    @Override
    public void expandGroup() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem item) {
        if (item != null) {
            if ("deepclean".equals(item.name)) {
                // Only the "deepclean" item changes the back-press ad flag.
                backAdPending = item.selected;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cleanPresenter != null) {
            // Scan-result queries are paused while the screen is in the background and resumed in
            // onResume.
            cleanPresenter.pauseQuery();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cleanPresenter != null) {
            cleanPresenter.resumeQuery();
        }
    }

    @Override
    public void onStatusChange() {
        // A selection change refreshes the clean-all label with the new selected size.
        updateCleanAllButton();
    }

    @Override
    public void refreshListView() {
        if (isCleaning) {
            return;
        }
        if (ActivityUtils.isFragmentActivityDestroyed(this) || null == cleanPresenter) {
            return;
        }
        // Nothing happens until the deep-clean scan reports finished. An empty result goes
        // straight to the finished fragment. Otherwise the list and the clean-all button are
        // shown, and scanFinishTag makes the next click start cleaning.
        boolean isFinished = ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
        if (isFinished) {
            if (cleanPresenter.getScanData() == null || cleanPresenter.getScanData().getSize() == 0) {
                showCleanOverFragment();
            } else {
                showScanFragment();
                updateCleanAllButton();
                stopButton.setTag(scanFinishTag);
            }
        }
    }

    @Override
    public void startAnim() {
        if (isCleaning) {
            return;
        }
        if (null == scanAnimView || ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (animStarted)
            return;
        animStarted = true;
        // The radar view grows by the status bar height so it extends under the transparent status
        // bar.
        scanAnimView.getLayoutParams().height += maskHeight;
        scanAnimView.requestLayout();
        scanAnimView.setVisibility(View.VISIBLE);
        ViewAnimationUtils.startLoopAnimation(DeepCleanActivity.this, scanAnimView);
    }

    @Override
    public void stopAnim() {
        if (isCleaning) {
            return;
        }
        if (null == scanAnimView || ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        // Acts only while the radar is visible, and resets animStarted so a later startAnim can
        // run again.
        if (scanAnimView.getVisibility() == View.VISIBLE) {
            scanAnimView.clearAnimation();
            scanAnimView.setVisibility(View.GONE);
            animStarted = false;
        }
    }

    @Override
    public void updateData(long size) {
        if (isCleaning) {
            return;
        }
        if (ActivityUtils.isFragmentActivityDestroyed(this) || cleanPresenter == null) {
            return;
        }
        // The reported size drives the header colour while a scan is still running.
        updateBackgroundForSize(size);
    }

}
