/*
 * Runs the full-disk junk page: a MainCleanPresenter created with this activity as its view scans
 * and calls back through updateData, refreshListView, startAnim, stopAnim and callback, and the
 * activity swaps fragments in fl_content by tag (scanning, scan finished, cleaned) while the
 * cleaning fragment goes into fl_full_content. The flags inCleaning, resultShown,
 * backDialogPending and animRunning, together with junkSize, are shared by these callbacks and
 * decide which of them still act. onCreate must run initViews, then initCleanManager, then
 * restoreFragmentState, because the restore step reads both the presenter and aniView. Header
 * colours follow the scanned size through transition drawables until the result page paints them
 * blue, and onDestroy undoes the EventBus registration, pending handler posts and running animator
 * sets.
 */
package com.zenretec.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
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
import com.zenretec.os.CoreService;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.dumpclean.CleanOverFragment2;
import com.zenretec.ui.dumpclean.CleanPreferences;
import com.zenretec.ui.dumpclean.CleanSetActivity;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.GCCleanOverFragment;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.CleanLauncher;
import com.zenretec.ui.dumpclean.animation.ViewAnimationUtils;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.home.clean.CleanStub;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.popularization.ShareActFragment;
import com.zenretec.ui.popularization.ShareActHelper;
import com.zenretec.ui.widget.DetainTipDialog;
import com.zenretec.ui.widget.PressedRippleLayout;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全盘垃圾页面
 */

public class SilverActivity extends BaseCleanActivity implements View.OnClickListener,
        ScanFinishFragment.OnScanFinishFragmentInteractionListener, CleaningNewFragment.OnCleaningFragmentStateListener, CleanOverFragment2.UpdateTitleCallback, MainCleanView {
    /**
     * Intent extra read in restoreFragmentState; when true and the model already has groups, the
     * page opens straight on the cleaning fragment instead of scanning.
     */
    public static final String KEY_SHOW_START_CLEAN = "key_show_start_clean";
    /**
     * Int extra copied into fromSource by initCleanManager; onBackPressed only offers the detain
     * dialog when it equals CLEAN_MODE.
     */
    public static final String KEY_FROM = "from";
    /**
     * 标识来源
     */
    public int fromSource = -1;
    /**
     * Mode key passed to every ScanTaskManager call here, returned by getCleanMode and compared
     * against fromSource.
     */
    public static final int CLEAN_MODE = 4;
    /**
     * Fragment tag for fl_content while scanning; findScanningFragment looks it up, and every
     * scanning callback is dropped when it is absent.
     */
    private static final String SCANNING_TAG = "scanning";
    /**
     * Used as a stopButton tag rather than a fragment tag: refreshListView sets it once the scan
     * has finished, and onClick then treats a press as "start cleaning".
     */
    private static final String SCAN_FINISH_TAG = "scanFinish";
    /**
     * Fragment tags below double as duplicate guards: each show method returns early when a
     * fragment with its tag already exists.
     */
    private static final String CLEANING_FRAGMENT_TAG = "cleaningF";
    private static final String SCANNED_FRAGMENT_TAG = "scannedF";
    private static final String CLEANED_FRAGMENT_TAG = "cleanedF";
    /**
     * Button tags read by onClick; STOP_TAG stops a running scan, while CLEANING_TAG matches no
     * branch, so presses during cleaning do nothing.
     */
    private static final String STOP_TAG = "stop";
    private static final String CLEANING_TAG = "cleaning";
    private View cornerDecorate;// 角标view
    /**
     * 头部fake的view
     */
    private View overFakeHead;
    /**
     * content背景View
     */
    private View contentBg;
    /**
     * 头部部分控件
     */
    private FrameLayout titleLayout;
    /**
     * Clicks on the title text are routed to onBackPressed, the same as the back button.
     */
    private TextView titleText;
    /**
     * Its tag, not its text, decides what onClick does with a press.
     */
    private CapsuleButton stopButton;// 清理大小的button
    private View divider;// 分隔符line
    private LinearLayout bottomLayout;
    /**
     * 头掩码view
     */
    private View maskView;
    /**
     * 蒙板/遮罩图的高度
     */
    private int maskHeight;
    /**
     * 图片动画
     */
    private View aniView;
    /**
     * Filled with the cleaned size when the result animation starts.
     */
    private TextView cleanDescText;// 清理结果desc
    /**
     * 动画集合
     */
    private AnimatorSet overAnimatorSet;
    /**
     * 结果部分动画
     */
    private AnimatorSet resultAnimatorSet;
    /**
     * 控制实际逻辑
     */
    private MainCleanPresenter cleanManager;
    /**
     * 延时任务
     */
    private Handler handler = new Handler();
    /**
     * 控制状态
     */
    private boolean resultShown = false;
    /**
     * Set by startCleaningFragment; while true, refreshListView, startAnim, stopAnim and
     * updateData return early so late scan callbacks cannot replace the cleaning UI.
     * showScanningFragment and showScanFinishFragment set it back to false.
     */
    private boolean inCleaning = false;
    /**
     * Mirrors the last SelectableItem event named "clean"; when set, back presses also ask
     * AdManager to show the "clean" ad.
     */
    private boolean backDialogPending;
    /**
     * Keeps startAnim from adding maskHeight to aniView's height more than once per run; stopAnim
     * clears it.
     */
    private boolean animRunning = false;
    /**
     * Captured from the presenter in startCleaningFragment, forced to -1 by showCleanedResult, and
     * handed to the result fragment, the result text and the saved clean data.
     */
    private long junkSize;// 垃圾大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragment bundle is dropped before super.onCreate, so the fragment manager does
        // not recreate old fragments and restoreFragmentState picks the fragment from the current
        // scan state instead.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_silver);
        // initViews must come first: restoreFragmentState, run after the presenter exists, touches
        // aniView and stopButton.
        initViews();
        initCleanManager();
        restoreFragmentState();
        CleanConfig.initCleanPage();
        CleanConfig.recordCleanPageEnter();
        // The notification icon style is refreshed only when the config reports support for it.
        if (CleanConfig.isNotifySupportNoClear()) {
            CoreService.requestIconStyleUpdate(this);
        }
    }

    /**
     * The presenter is built with this activity as its view, so its timer and query start
     * delivering MainCleanView callbacks from here on. fromSource stays -1 when no intent extra is
     * present, which keeps the detain dialog off.
     */
    private void initCleanManager() {
        cleanManager = new MainCleanPresenter(this);
        cleanManager.initQuery();
        cleanManager.startTimer();
        if (getIntent() != null) {
            this.fromSource = getIntent().getIntExtra(KEY_FROM, -1);
        }
    }

    /**
     * Returns true only when the last clear is at most 180000 ms (3 * 60 * 1000) old, the
     * cached-result flag is set and no refresh is pending; for example an interval of 200000 ms
     * returns false. The false path also clears both the refresh flag and the cache flag, so a
     * second call returns false as well.
     */
    private boolean isCleanResultCached() {

        final long curTime = System.currentTimeMillis();
        long time = StorageUtils.getClearInterval(this, curTime);
        boolean getBoolean = CleanPreferences.getBoolean(this, "clean_result_cache", false);

        boolean needRefresh = CleanStateManager.getInstanceForContext(ActivityTracker.getContext()).isNeedRefresh();

        // 清理超过3分钟，或则未有扫描结果
        if (time > (3 * 60 * 1000) || !getBoolean || needRefresh) {
            CleanStateManager.getInstanceForContext(ActivityTracker.getContext()).setNeedRefresh(false);
            CleanPreferences.setBoolean(this, "clean_result_cache", false);
            return false;
        }

        return true;
    }

    /**
     * 播放清理结果动画
     *
     * @param cleanOverFragment 清理完成页面
     */
    private void playResultAnimation(final DefaultCleanOverFragment cleanOverFragment) {
        if (cleanOverFragment == null) {
            return;
        }
        if (null != titleLayout) {
            titleLayout.setBackgroundResource(R.color.main_blue);
        }
        if (null != maskView) {
            maskView.setBackgroundResource(R.color.main_blue);
        }
        final View contentParent = findViewById(R.id.ll_content_parent);
        final View cornerView = findViewById(R.id.view_silver_corner_decorate);
        cornerView.setVisibility(View.VISIBLE);
        final View titleView = findViewById(R.id.junk_title_content);
        // Cancelling an AnimatorSet also calls its listeners' onAnimationEnd, so a previous run
        // still performs its cleanup before the new set replaces it.
        if (overAnimatorSet != null) {
            overAnimatorSet.cancel();
        }
        // 显示结果部分动画
        overAnimatorSet = new AnimatorSet();
        final ObjectAnimator titleFadeIn = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
        // Heights are read at call time; with a 1200 px content parent and a 300 px fake head, the
        // content moves from 1200 to 300 and the end listener then snaps it to 0.
        final ObjectAnimator contentSlideIn = ObjectAnimator.ofFloat(contentParent, "translationY", contentParent.getHeight(),
                overFakeHead.getHeight());
        contentSlideIn.setInterpolator(new DecelerateInterpolator());
        overAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Listeners can fire after finish() has been called, so each listener checks
                // isFinishing before touching views.
                if (isFinishing()) {
                    return;
                }
                try {
                    if (null != cleanOverFragment) {
                        cleanOverFragment.hideHeader();
                        contentBg.setBackground(ContextCompat.getDrawable(SilverActivity.this, R.drawable.scan_gradient_blue));
                        contentBg.setVisibility(View.VISIBLE);
                        findViewById(R.id.img_result_head_bg).setVisibility(View.INVISIBLE);
                        final String clearResultArr[] = FileSizeUtil.splitSizeParts(junkSize);
                        // splitSizeParts is expected to give [size, unit]; any other shape leaves the
                        // description text unchanged.
                        if (clearResultArr != null && clearResultArr.length == 2) {
                            //  clearResultArr = [sizeText, unitText]
                            String sizeText = clearResultArr[0];
                            String unitText = clearResultArr[1];
                            cleanDescText.setText(getString(R.string.cleaned_junk, sizeText + unitText));
                        }
                        cornerDecorate.setVisibility(View.GONE);
                        if (resultAnimatorSet != null) {
                            resultAnimatorSet.cancel();
                        }
                        resultAnimatorSet = new AnimatorSet();
                        final ObjectAnimator fakeHeadSlideIn = ObjectAnimator.ofFloat(overFakeHead, "translationY",
                                ScreenUtils.dp2px(30.0F), 0f);
                        final ObjectAnimator alpha = ObjectAnimator.ofFloat(overFakeHead, "alpha", 0f, 1f);
                        // Same 600 ms as the outer set, so the fake head and the content arrive
                        // together.
                        resultAnimatorSet.setDuration(600);
                        resultAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinishing()) {
                                    return;
                                }
                                overFakeHead.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                overFakeHead.setVisibility(View.VISIBLE);
                            }
                        });
                        resultAnimatorSet.playTogether(fakeHeadSlideIn, alpha);
                        resultAnimatorSet.start();
                    }
                } catch (Exception e) {
                    // ignored
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                try {
                    // The outer animator leaves the content at the fake head's height, so it is
                    // returned to 0 before the real header appears.
                    contentParent.setTranslationY(0f);
                    cornerView.setVisibility(View.GONE);
                    contentBg.setVisibility(View.GONE);
                    overFakeHead.setVisibility(View.GONE);
                    cleanOverFragment.showHeader();
                } catch (Exception e) {
                    // ignored
                }
            }
        });
        overAnimatorSet.setDuration(600);
        overAnimatorSet.playTogether(contentSlideIn, titleFadeIn);
        overAnimatorSet.start();
    }

    /**
     * 获取扫描中fragment
     *
     * @return scanningFragment
     */
    private ScanningFragment findScanningFragment() {
        // Returns null when no scanning fragment is attached; the cast relies on SCANNING_TAG
        // being used only by showScanningFragment.
        Fragment scanningFragment = getSupportFragmentManager().findFragmentByTag(SCANNING_TAG);
        if (null != scanningFragment) {
            return (ScanningFragment) scanningFragment;
        }
        return null;
    }

    /**
     * maskView is looked up inside adjustMaskHeight rather than here, so it stays null before
     * KitKat or when no status bar height is reported, which is why later code null-checks it.
     */
    private void initViews() {
        cornerDecorate = findViewById(R.id.fl_corner_decorate);
        overFakeHead = findViewById(R.id.view_over_fake_head);
        cleanDescText = (TextView) findViewById(R.id.tv_clean_desc);
        contentBg = findViewById(R.id.view_content_bg);
        titleLayout = (FrameLayout) findViewById(R.id.rl_page_title);

        stopButton = (CapsuleButton) findViewById(R.id.btn_stop);
        aniView = findViewById(R.id.ani_view);
        ((PressedRippleLayout) findViewById(R.id.prl_back)).setOnClickListener(this);
        ((PressedRippleLayout) findViewById(R.id.prl_setting)).setOnClickListener(this);
        // 设置点击监听
        titleText = (TextView) findViewById(R.id.junk_title_txt);
        titleText.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // Starting with STOP_TAG means a press before the scan finishes stops the scan.
        stopButton.setTag(STOP_TAG);
        titleText.setShadowLayer(0, 0, 0, 0);
        // Must run before startAnim, which adds the maskHeight computed here to aniView's height.
        adjustMaskHeight();
        divider = findViewById(R.id.divider);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    /**
     * 显示正在扫描页面
     */
    private void showScanningFragment() {
        // replace keeps a single fragment in fl_content; commitAllowingStateLoss lets the switch
        // happen even after state has been saved.
        final ScanningFragment f = ScanningFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, f, SCANNING_TAG)
                .commitAllowingStateLoss();
        inCleaning = false;
    }

    private void clearBackDialogFlag() {
        backDialogPending = false;
    }

    /**
     * 挽留退出
     */
    private void onDetainExitClick(final DetainTipDialog detainTipDialog, View view) {
        // Leaving through the dialog finishes the page without a second back press; a null dialog
        // leaves the page as it is.
        if (detainTipDialog != null) {
            detainTipDialog.dismiss();
            this.finish();
        }
    }

    /**
     * 立即清理
     */
    private void onDetainCleanClick(final DetainTipDialog detainTipDialog, View view) {
        // Dismisses first, then starts cleaning, which has its own guards against running twice.
        if (detainTipDialog != null) {
            detainTipDialog.dismiss();
            this.startCleaningFragment();
        }
    }

    /**
     * With a fresh cached result, the cleaned page is shown after a 1000 ms delay; otherwise
     * CleanLauncher starts a new clean run.
     */
    private void resumeCleanAnim() {
        if (isCleanResultCached()) {
            if (null == handler) {
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCleanedResult();
                }
            }, 1000);
        } else {
            CleanLauncher.runCleanNow();
        }
    }

    /**
     * Returns the button to its scanning role: STOP_TAG makes the next press stop the scan, and
     * the pulsing started by updateStopButtonSize is stopped.
     */
    private void setStopButtonToStop() {
        if (null != stopButton) {
            stopButton.setText(getString(R.string.bt_stop));
            stopButton.setStyle(105);
            stopButton.setTag(STOP_TAG);
            stopButton.getAnimHelper().stop();
        }
    }

    /**
     * Sets junkSize to -1 before building the result page, so GCCleanOverFragment.newInstance and
     * the result text receive -1 rather than the earlier clean size.
     */
    private void showCleanedResult() {
        if (isFinishing()) {
            return;
        }
        junkSize = -1;
        stopAnim();
        showCleanedFragment();
    }

    /**
     * 调整蒙板/遮罩图的高度，以显示状态栏
     */
    private void adjustMaskHeight() {
        // Without a positive status bar height, nothing changes and maskHeight stays 0; otherwise
        // the status bar is made transparent and mask_view is sized to the bar so the header
        // colour shows beneath it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int height = StatusBarUtils2.getStatusBarHeight(); // 获取状态栏高度
        if (height <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setStatusBarLightMode(this, false);

        maskHeight = height;
        maskView = super.findViewById(R.id.mask_view);
        View maskView = this.maskView;
        // The cast requires mask_view to sit inside a LinearLayout in activity_silver.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        layoutParams.height = height;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);
    }

    /**
     * 设置正在清理页面的view可见性
     *
     * @param visible boolean
     */
    private void setCleaningViewsVisible(boolean visible) {
        // Called with false when cleaning starts; the button animation is stopped whichever way
        // visibility goes.
        if (null != stopButton) {
            stopButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            stopButton.getAnimHelper().stop();

        }
        if (null != divider) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (null != bottomLayout) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 恢复fragment状态
     */
    private void restoreFragmentState() {
        // Three outcomes: the start-clean extra with non-empty groups opens cleaning; without the
        // extra, a finished scan opens the scan-finish page and an unfinished one opens scanning.
        // The extra with no groups shows no fragment at all.
        if (cleanManager == null || cleanManager.getCleanModel() == null) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(KEY_SHOW_START_CLEAN, false)) {
            List<JunkGroup> groups = cleanManager.getCleanModel().getGroups();
            if (groups != null && groups.size() != 0) {
                // aniView is hidden directly instead of through stopAnim, so animRunning is left
                // untouched.
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
                startCleaningFragment();
            }
        } else if (!inCleaning) {
            if (ScanTaskManager.isScanFinish(CLEAN_MODE)) {
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
                showScanFinishFragment();
            } else {
                showScanningFragment();
            }
        }
    }

    /**
     * 显示挽留弹窗
     *
     * @param junkSize 垃圾大小
     */
    private void showDetainDialog(long junkSize) {
        // The size is formatted for the tip text; the first click listener exits the page and the
        // second starts cleaning.
        String content = FileSizeUtil.formatSize(junkSize);
        final DetainTipDialog tipDialog = new DetainTipDialog(this).setTipText(ActivityTracker.getContext().getString(R.string.clean_result_detain_tip, content));
        tipDialog.setClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SilverActivity.this.onDetainExitClick(tipDialog, view);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SilverActivity.this.onDetainCleanClick(tipDialog, view);
            }
        }).setEvents(
                new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("detainDialog")
                        .setPageName("scanFinish")
                        .setPosition("next")
                        .build(),
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("detainDialog")
                        .setPageName("scanFinish")
                        .build(),
                new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("detainDialog")
                        .setPageName("scanFinish")
                        .setPosition("clean")
                        .build()
        );
        tipDialog.show();
    }

    /**
     * 开始清理界面(cleaning)
     */
    private void startCleaningFragment() {
        // Guards, in order: finishing or destroyed page, a cleaning fragment already attached, and
        // nothing to clean. Any of them leaves the button and flags unchanged.
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(CLEANING_FRAGMENT_TAG) != null) {
            return;
        }
        // 开始清理
        ArrayList<JunkChild> children = cleanManager.getChildren();
        if (null == children || children.size() == 0) {
            return;
        }
        // junkSize is captured here and later reused for the result page and the saved clean data.
        this.junkSize = cleanManager.getTotalSize();
        CleaningNewFragment cleaningFragment = CleaningNewFragment.newInstance(junkSize);
        cleaningFragment.setStateListener(this);
        // The cleaning fragment goes into fl_full_content, not fl_content, so the scan-finish
        // fragment stays until onCleaningAnimStart removes it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_full_content, cleaningFragment, CLEANING_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        // Clearing resultShown turns off the detain dialog for back presses during and after
        // cleaning.
        resultShown = false;
        inCleaning = true;
        // CLEANING_TAG matches no branch in onClick, so further presses are ignored.
        stopButton.setTag(CLEANING_TAG);
        stopButton.setText(getString(R.string.bt_cleaning));
        stopButton.getAnimHelper().stop();
    }

    /**
     * 显示清理结果界面
     */
    private void showCleanedFragment() {
        // Guarded against repeats by CLEANED_FRAGMENT_TAG. It shows either the share dialog or
        // closes the "clean" ad, hides the cleaning controls, turns the header blue after 100 ms,
        // swaps in the result fragment, plays the result animation and records the finish.
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(CLEANED_FRAGMENT_TAG) != null) {
            return;
        }

        if (ShareActHelper.shouldShowActivityShare()) {
            final ShareActFragment dialog = new ShareActFragment();
            dialog.show(getSupportFragmentManager(), "share");

        } else {
            AdCloser.getInstance().close("clean");
        }

        stopButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (null != handler) {
            // The 100 ms post is removed in onDestroy, and the isFinishing check covers a page
            // that is finishing but not yet destroyed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    titleLayout
                            .setBackgroundResource(R.color.main_blue);
                    if (null != maskView) {
                        maskView.setBackgroundResource(R.color.main_blue);
                    }
                }
            }, 100);
        }
        GCCleanOverFragment overFragment = GCCleanOverFragment
                .newInstance(junkSize);

        // The transaction is committed asynchronously, so playResultAnimation below works on views
        // the activity owns rather than on the fragment's views.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, overFragment, CLEANED_FRAGMENT_TAG)
                .commitAllowingStateLoss();

        playResultAnimation(overFragment);
        StatisticSpec.sendEvent("clean_finish");
        CleanConfig.recordCleanFinishTime();
    }

    /**
     * Shows the presenter's total (0 without a presenter) in the button text and starts its
     * animation; it runs from callback and from refreshListView once the scan has finished.
     */
    private void updateStopButtonSize() {
        long junkSize = cleanManager == null ? 0L : cleanManager.getTotalSize();
        stopButton.setText(String.format(getString(R.string.pic_clean_all), FileSizeUtil.formatSize(junkSize)));
        stopButton.setStyle(113);
        stopButton.getAnimHelper().start();
    }

    /**
     * 显示完成页面(scanned)
     */
    private void showScanFinishFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        if (cleanManager == null || cleanManager.getCleanModel() == null) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(SCANNED_FRAGMENT_TAG) != null) {
            return;
        }
        final ScanFinishFragment f = ScanFinishFragment.newInstance();
        final long size = cleanManager.getCleanModel().getSize();
        final List<JunkGroup> groups = cleanManager.getCleanModel().getGroups();
        f.setJunkGroups(groups);
        f.setDataSize(size);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, f, SCANNED_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        resultShown = true;
        inCleaning = false;
    }

    @SuppressLint("NewApi")
    private void updateTransition(long size) {
        // Sizes are in bytes: 31457280 is 30 * 1024 * 1024 (30 MB) and 314572800 is 300 MB. The
        // colour only moves forward (blue to green, green to orange, orange to red). Each branch
        // checks startedTransition, so a stage is never replayed or reversed. A first size above 300
        // MB jumps straight to the red stage.
        ScanningFragment f = findScanningFragment();
        // Colour stages are driven only while a scanning fragment is attached.
        if (null == f) {
            return;
        }
        // 30MB
        if (size <= 31457280L) {
            // Runs only once, while no stage has started; onResume sets startedTransition back to
            // null to allow it again.
            if (startedTransition == null) {
                startedTransition = blueToGreen;
                f.startBackgroundTransition(blueToGreenGradient, 1000);
                // The title and the mask each get their own transition drawable, and both run for
                // 1000 ms alongside the fragment's gradient.
                titleLayout.setBackground(blueToGreen);
                if (null != maskView) {
                    maskView.setBackground(blueToGreenSecond);
                }
                blueToGreen.startTransition(1000);
                blueToGreenSecond.startTransition(1000);
            }
        } else if (size <= 314572800L) {
            // 300MB
            if (startedTransition == null || startedTransition == blueToGreen) {
                startedTransition = greenToOrange;
                f.startBackgroundTransition(greenToOrangeGradient, 1000);
                titleLayout.setBackground(greenToOrange);
                if (null != maskView) {
                    maskView.setBackground(greenToOrangeSecond);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeSecond.startTransition(1000);
            }
        } else if (startedTransition == null || startedTransition == greenToOrange
                || startedTransition == blueToGreen) {
            startedTransition = orangeToRed;
            f.startBackgroundTransition(orangeToRedGradient, 1000);
            titleLayout.setBackground(orangeToRed);
            if (null != maskView) {
                maskView.setBackground(orangeToRedSecond);
            }
            orangeToRed.startTransition(1000);
            orangeToRedSecond.startTransition(1000);
        }
    }

    @Override
    public void callback() {
        updateStopButtonSize();
    }

    @Override
    public void finish() {
        super.finish();
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof CleanOverFragment2) {
            StatisticSpec.sendEvent("clean_finish_back");
        } else {
            StatisticSpec.sendEvent("clean_scan_back");
        }
    }

    @Override
    public void onBackPressed() {
        if (resultShown
                && cleanManager != null
                && cleanManager.getCleanModel() != null
                && this.fromSource == CLEAN_MODE
                && !TopCleanFragment.startCleanPending
                && cleanManager.getCleanModel().getSize() > CleanConfig.getCleanResultDetainSize() * 1024 * 1024L) {
            showDetainDialog(cleanManager.getCleanModel().getSize());
            // The page stays open so that the dialog's buttons can leave it or start the clean.
            return;
        } else if (backDialogPending) {
            // backDialogPending comes from a SelectableItem event named "clean"; the callback
            // clears it once the ad flow ends. Back goes on without waiting for the ad.
            AdManager.getInstance().show("clean", () -> clearBackDialogFlag());
        }
        super.onBackPressed();
    }

    @Override
    public void onCleaningAnimEnd() {
        // Cleaning ends by handing the groups, whose children carry their selection, and junkSize
        // to CleanStateManager and adding the size to the stored total. The groups are copied
        // before refreshScanners drops the selected children. CleanStub is posted even when no
        // selection is returned.
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (null != cleanManager && cleanManager.getCleanModel() != null) {
            List selectedItems = cleanManager.getCleanModel().getSelectedChildren();
            if (null != selectedItems) {
                List<JunkGroup> groups = cleanManager.getCleanModel().copyGroups();
                cleanManager.getCleanModel().refreshScanners();

                CleanStateManager.getInstanceForContext(ActivityTracker.getContext()).setCleanData(
                        new ScanResult2(groups, junkSize)
                );
                CleanPreferences.addCleanSize(this, junkSize);

                BackgroundDoSomethingService.startFooAction(ActivityTracker.getContext(), "", "");
            }
            EventBus.getDefault().post(new CleanStub());

            removeFragment(CLEANING_FRAGMENT_TAG);
        }
    }

    @Override
    public void onCleaningAnimStart() {
        stopAnim();
        removeFragment(SCANNED_FRAGMENT_TAG);
        setCleaningViewsVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prl_back:
            case R.id.junk_title_txt:
                onBackPressed();
                break;
            case R.id.prl_setting://设置按钮
                startActivity(new Intent(this, CleanSetActivity.class));
                StatisticSpec.sendEvent("clean_setting");
                break;
            case R.id.btn_stop:
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                String tagStr = tag.toString();
                if (STOP_TAG.equals(tagStr)) {
                    // The statistic is sent even when no scan is running.
                    if (ScanTaskManager.isScanning(CLEAN_MODE)) {
                        ScanTaskManager.stopTask(CLEAN_MODE);
                    }
                    StatisticSpec.sendEvent("clean_scanstop");

                } else if (SCAN_FINISH_TAG.equals(tagStr)) {
                    startCleaningFragment();
                    // startCleanPending is set even when startCleaningFragment returned early on
                    // one of its guards, and from then on it blocks the detain dialog.
                    TopCleanFragment.startCleanPending = true;
                    StatisticSpec.sendEvent("clean_clear");

                }
                break;
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onDisplayCleanOverFragment() {
        // showCleanedFragment's tag guard makes repeated calls harmless.
        showCleanedFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem items) {
        if (items == null) {
            return;
        }
        if ("clean".equals(items.name)) {
            backDialogPending = items.selected;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cleanManager != null) {
            cleanManager.pauseQuery();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending refresh resets the header to the base colour and sets startedTransition to null,
        // so the colour stages start over. It then shows the cached result or starts a new scan.
        if (CleanStateManager.getInstance().isNeedRefresh()) {
            CleanStateManager.getInstance().setNeedRefresh(false);
            startedTransition = null;
            int color = ContextCompat.getColor(ActivityTracker.getContext(), R.color.main_blue_new1);
            titleLayout.setBackgroundColor(color);
            if (null != maskView) {
                maskView.setBackgroundColor(color);
            }
            // The button must be back on STOP_TAG before resumeCleanAnim may start a new run.
            setStopButtonToStop();
            resumeCleanAnim();
        }
        if (cleanManager != null) {
            cleanManager.resumeQuery();
        }
    }

    @Override
    public void refreshListView() {
        if (inCleaning) {
            return;
        }
        if (!ActivityUtils.isFragmentActivityDestroyed(this) && cleanManager != null) {
            if (ScanTaskManager.isScanFinish(CLEAN_MODE)) {
                if (cleanManager.getCleanModel() == null || cleanManager.getCleanModel().getSize() == 0) {
                    showCleanedFragment();
                } else {
                    showScanFinishFragment();
                    updateStopButtonSize();
                    stopButton.setTag(SCAN_FINISH_TAG);
                }
            } else {
                ScanningFragment f = findScanningFragment();
                if (f == null) {
                    showScanningFragment();
                    // The replace transaction is committed asynchronously, so this lookup can
                    // still return null, in which case this round skips updateItemStates.
                    f = findScanningFragment();
                }
                if (f != null) {
                    f.updateItemStates();
                }
            }
        }
    }

    @Override
    public void startAnim() {
        if (inCleaning) {
            return;
        }
        if (null == aniView) {
            return;
        }
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (animRunning) {
            return;
        }
        animRunning = true;

        aniView.getLayoutParams().height += maskHeight;
        aniView.requestLayout();
        aniView.setVisibility(View.VISIBLE);
        ViewAnimationUtils.startLoopAnimation(this, aniView);
    }

    @Override
    public void stopAnim() {
        if (inCleaning) {
            return;
        }
        if (null == aniView) {
            return;
        }
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (aniView.getVisibility() != View.VISIBLE) {
            return;
        }
        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);
        animRunning = false;
    }

    @Override
    public void updateData(long junkSize) {
        if (inCleaning) {
            return;
        }
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (null == cleanManager) {
            return;
        }
        String[] resultData = FileSizeUtil.splitSizeParts(junkSize);
        ScanningFragment f = findScanningFragment();
        if (null != f) {
            f.setSizeAndUnit(resultData);
            updateTransition(junkSize);
            f.setScanningPath(cleanManager.getSizeText());
        }
    }

    @Override
    public void updateTitle() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (null != titleText) {
            titleText.setText(R.string.btn_junk_clean);
        }
    }

    @Override
    public void updateTitleColor(int color) {
        if (null == titleLayout) {
            return;
        }
        if (color == 0) {
            return;
        }
        titleLayout.clearAnimation();
        if (startedTransition != null) {
            startedTransition.mutate().clearColorFilter();
        }
        titleLayout.setBackgroundColor(color);
        if (null != maskView) {
            maskView.setBackgroundColor(color);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cleanManager != null) {
            cleanManager.release();
        }
        if (stopButton != null) {
            stopButton.getAnimHelper().stop();
        }
        if (overAnimatorSet != null) {
            overAnimatorSet.cancel();
        }
        if (resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getCleanMode() {
        return CLEAN_MODE;
    }
}
