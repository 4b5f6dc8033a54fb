/*
 * Screen that runs a scan for one of two intent actions, "clean_qq" or "clean_wechat", and shows
 * the total size in a list header above the scanned items. onCreate reads the action, builds the
 * presenter through CleanPresenterFactory, wires the title bar, list and header, and then starts
 * the scan. The presenter calls back through the view methods (showLoading, hideLoading,
 * updateData, startAnim, stopAnim, refreshListView, dataChangeWhenDelete) to push sizes and list
 * changes. Header, title and status-bar spacer backgrounds follow the size, first through one-way
 * colour transitions and then a fixed colour. Tapping a category row opens a detail screen whose
 * result can refresh the list, while tapping the summary row deletes its items and records the
 * clean time.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.zalbevan.protocol.core.ICloudNative;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.JunkEstimateScanTask;
import com.app.core.ScanResult2;
import com.app.core.ThreadUtils;
import com.app.core.WechatRubbishScanTask;
import com.zenretec.R;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.animation.ViewAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.ui.dumpclean.tencent.detain.DetainActivity;
import com.zenretec.ui.dumpclean.tencent.interfaces.CleanPresenterFactory;
import com.zenretec.ui.dumpclean.tencent.presenter.BaseTencentPresenter;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

import java.util.ArrayList;

public class TencentCleanActivity extends BaseCleanActivity implements TencentCleanView {

    /**
     * Assigned in onCreate before initTitleBar, which needs it for createContent; the lifecycle
     * callbacks null-check it before use.
     */
    private BaseTencentPresenter presenter;
    /**
     * Looked up lazily from headView by initAdView; while it stays null, each initAdView call
     * tries the lookup again, and once it is found the ad is loaded only that once.
     */
    private NewsNativeAdView newsAdView;
    private TencentRecyclerViewAdapter adapter;
    /**
     * Status-bar spacer; only assigned by adjustMaskViewHeight on API 19+ with a positive
     * status-bar height, so every use checks it for null.
     */
    private View maskView;
    /**
     * List header inflated by initHeaderView; holds the size and unit texts, the number block that
     * shrinks, the proposal text and the native ad slot.
     */
    private View headView;
    private View titleLayout;
    /**
     * Overlay looped while scanning; sized by expandAniView and hidden again by stopAnim.
     */
    private View aniView;
    private RecyclerViewPlus recyclerView;

    private TextView sizeText;
    /**
     * Intent extra key carrying the tapped row's realPosition to the detail screen.
     */
    public static final String WECHAT_POSITION_EXTRA = "wechat_position";
    /**
     * Boolean extra read from the detail screen's result; true triggers a size and list refresh.
     */
    public static final String FLAG_CHANGE_EXTRA = "flag_change";
    /**
     * Request code that ties the detail screen's result back to onActivityResult.
     */
    public static final int REQUEST_CODE_DETAIL = 16;
    /**
     * Intent action read by init; the title, header and empty-view texts treat every value other
     * than "clean_qq" like "clean_wechat".
     */
    private String action;
    /**
     * Set by startAnim and cleared by stopAnim; blocks a second loop from starting and tells
     * stopAnim whether there is an overlay to tear down.
     */
    private boolean isAnimating = false;
    private TextView unitText;
    /**
     * Header, title and status-bar heights in pixels; their sum is the overlay height set in
     * expandAniView.
     */
    private int headHeight;
    private int titleHeight;
    private int maskHeight;
    /**
     * Makes showAdView act only once per activity instance.
     */
    private boolean isAdShown = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-read on each focus gain, because the global layout listeners remove themselves after
        // capturing the first laid-out heights.
        if (hasFocus) {
            headHeight = headView.getHeight();
            titleHeight = titleLayout.getHeight();
        }
    }

    /**
     * 初始化信息流广告
     */
    private void initAdView() {
        // Runs from stopAnim; the null check on newsAdView keeps repeated calls from binding a
        // second listener or loading a second ad.
        if (newsAdView == null && headView != null) {
            newsAdView = headView.findViewById(R.id.nac_news_ad);
            if (newsAdView == null) {
                return;
            }
            newsAdView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
                @Override
                public void onClick() {
                    StatisticSpec.sendEvent("clean_business_nativead_click");
                }

                @Override
                public void onExposure(ICloudNative entity) {
                    // The exposure callback can come after the activity is gone, so the bind is
                    // skipped then; the bind and the show event happen on each exposure.
                    if (entity != null && !ActivityUtils.isFragmentActivityDestroyed(TencentCleanActivity.this)) {
                        if (null != newsAdView) {
                            newsAdView.bindAd((entity), true);
                            StatisticSpec.sendEvent("clean_business_nativead_show");
                        }
                    }
                }
            });
            newsAdView.setVisibility(View.VISIBLE);
            newsAdView.applyIconStyle();
            newsAdView.loadAd(TencentCleanActivity.this, 6, "cleaning");
        }
    }

    private void setupEmptyView(View emptyView) {
        if (null == emptyView) {
            return;
        }
        View btn = emptyView.findViewById(R.id.btn);
        // Only "clean_qq" replaces the layout's default empty tip; the button closes through
        // onCloseClick for both actions.
        if ("clean_qq".equals(action)) {
            TextView textView = emptyView.findViewById(R.id.tv_show_content);
            textView.setText(R.string.qq_clean_empty_tips);
        }
        btn.setOnClickListener(this::onCloseClick);
    }

    /**
     * create headerView
     */
    private void initHeaderView() {
        // Inflated against recyclerView with attachToRoot false, so it gets that parent's layout
        // params while the adapter's header item adds it; recyclerView must already be assigned.
        headView = getLayoutInflater().inflate(R.layout.layout_expandlistview_head_with_ad, recyclerView, false);
        sizeText = headView.findViewById(R.id.tv_size);
        unitText = headView.findViewById(R.id.tv_unit);
        if ("clean_qq".equals(action)) {
            TextView titleText = headView.findViewById(R.id.tv_scan_progress);
            titleText.setText(R.string.qq_clean_tips);
        } else {
            TextView tvScanProgress = (TextView) headView.findViewById(R.id.tv_scan_progress);
            tvScanProgress.setText(R.string.wechat_statistics_data);
        }

        // Captures the header height once after its first layout and then removes itself; the
        // version branch is there because API 16 renamed the removal method.
        ViewTreeObserver headObserver = headView.getViewTreeObserver();
        if (headObserver.isAlive()) {
            headObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headHeight = headView.getHeight();
                    if (Build.VERSION.SDK_INT < 16) {
                        headView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * wechat lable title
     */
    private void initTitleBar() {
        TextView tvTitle = super.findViewById(R.id.tv_title);
        View rightContainer = super.findViewById(R.id.right_container);
        rightContainer.setVisibility(View.GONE);
        if ("clean_qq".equals(action)) {
            tvTitle.setText(R.string.qq_clean_title);
        } else {
            // Any action other than "clean_qq" takes this branch: it records the page entry, may
            // ask CoreService to refresh the icon style, and stamps the scan start time on
            // InitStatistics.
            tvTitle.setText(R.string.wechat_clean);
            CleanConfig.recordWechatCleanPageEnter();
            if (CleanConfig.isNotifySupportNoClear()) {
                CoreService.requestIconStyleUpdate(this);
            }
            InitStatistics.getInstance().wechatScanStart = System.currentTimeMillis();
        }

        super.findViewById(R.id.ib_top_back).setOnClickListener(this::onBackClick);

        aniView = super.findViewById(R.id.ani_view);
        titleLayout = super.findViewById(R.id.ll_title);
        // Same one-shot height capture as the header, here for the title bar.
        ViewTreeObserver titleObserver = titleLayout.getViewTreeObserver();
        if (titleObserver.isAlive()) {
            titleObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleHeight = titleLayout.getHeight();
                    if (Build.VERSION.SDK_INT < 16) {
                        titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        // Must follow the titleLayout lookup above, because initRecyclerView builds the header and
        // updateBackgroundTransition later sets backgrounds on both views.
        initRecyclerView();

        //调整状态栏为透明
        adjustMaskViewHeight();
    }

    /**
     * create RecyclerViewAdapter
     */
    private void initRecyclerView() {
        // The empty view is wired before the adapter is set, and the header is inflated only after
        // recyclerView is assigned, because it is inflated against it.
        recyclerView = (RecyclerViewPlus) super.findViewById(R.id.rv_content);
        View emptyView = super.findViewById(R.id.v_empty);
        setupEmptyView(emptyView);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initHeaderView();
        // createContent supplies the data the adapter shows, so presenter must exist before this
        // runs.
        TencentContent content = presenter.createContent();
        adapter = new TencentRecyclerViewAdapter(presenter, content, this);

        // The header item hands back the same headView, so the size texts found in initHeaderView
        // are the ones displayed.
        adapter.addHeaderItem(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterItem() {
            @Override
            protected View createView(ViewGroup parent) {
                return headView;
            }
        });
        adapter.setClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getAction() {
        return action;
    }


    /**
     * update data
     */
    @Override
    public void updateData(final long totalSize) {
        // sizeText and unitText come from the header, and titleLayout is set before the header is
        // built, so passing this check also means updateBackgroundTransition has both views.
        if (null == sizeText || null == unitText) {
            return;
        }
        // The texts change only when splitSizeParts returns exactly two parts, number then unit;
        // the background still follows totalSize either way.
        String[] splitSizeStr = FileSizeUtil.splitSizeParts(totalSize);
        if (splitSizeStr != null && splitSizeStr.length == 2) {
            sizeText.setText(splitSizeStr[0]);
            unitText.setText(splitSizeStr[1]);
        }
        updateBackgroundTransition(totalSize);
    }

    @Override
    public void showLoading() {
        // Pushes the presenter's current size and list contents, so the results gathered so far
        // appear.
        if (presenter != null) {
            updateData(presenter.getSize());
            refreshListView();
        }
    }

    @Override
    public void showError() {
    }


    @Override
    public void hideLoading() {
        // The completion toast is checked before the final size and list refresh.
        showCompleteTip();
        if (presenter != null) {
            updateData(presenter.getSize());
            refreshListView();
        }
    }

    @Override
    public void refreshListView() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        // Does nothing once the activity is destroyed; otherwise the adapter's refresh() runs
        // first and notifyDataSetChanged then redraws every row.
        RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
        if (listAdapter instanceof TencentRecyclerViewAdapter) {
            ((TencentRecyclerViewAdapter) listAdapter).refresh();
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dataChangeWhenDelete(boolean flag) {
        if (presenter == null || null == presenter.createContent()) {
            return;
        }
        // The total is read on the calling thread and captured as a final value, then the view
        // updates are posted to the main thread; flag decides whether the list is redrawn as well
        // or only the size texts and background.
        final long totalSize = presenter.createContent().getTotalSize();
        ThreadUtils.executeOnMain(() -> updateDataAndRefresh(totalSize, flag));
    }

    /**
     * 更新view数据
     *
     * @param totalSize 总大小
     */
    private void updateDataAndRefresh(long totalSize, boolean flag) {
        updateData(totalSize);
        if (flag) {
            refreshListView();
        }
    }

    @Override
    public void showAdView() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        // The AdCloser key is "qqClean" or "wechatClean" by action; any other action closes
        // nothing but still sets the flag.
        if (!isAdShown) {
            isAdShown = true;
            if ("clean_qq".equals(getAction())) {
                AdCloser.getInstance().close("qqClean");
            } else if ("clean_wechat".equals(getAction())) {
                AdCloser.getInstance().close("wechatClean");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK detail result counts, and the refresh happens only when the detail
        // screen reported a change through FLAG_CHANGE_EXTRA and the adapter exists.
        if (REQUEST_CODE_DETAIL == requestCode && resultCode == RESULT_OK) {
            boolean itemDataChanged = data.getBooleanExtra(FLAG_CHANGE_EXTRA, false);
            if (itemDataChanged && adapter != null) {
                if (presenter != null) {
                    updateData(presenter.getSize());
                    refreshListView();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same handleBack path as the title bar's back arrow.
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init reads the action, the presenter is built next, initTitleBar needs
        // the presenter for the list content, and the scan starts only after the views it calls
        // back into exist.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_we_chat);
        init();
        presenter = CleanPresenterFactory.create(this);
        initTitleBar();
        CleanConfig.recordAllCleanUsedDay();
        presenter.startScan();
        isAdShown = false;
    }

    @Override
    protected void onDestroy() {
        // Presenter work is cancelled when the screen is destroyed, and onPause and onResume pause
        // and resume the scan along with the screen.
        super.onDestroy();
        if (presenter != null) {
            presenter.cancelTasks();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pauseScan();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resumeScan();
        }
    }

    @Override
    public void showHeadShrinkAnim() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        playHeadShrinkAnim();
    }

    @Override
    public void startAnim() {
        // A repeated start while the loop runs is ignored.
        if (isAnimating) {
            return;
        }
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        isAnimating = true;
        // A touch listener that returns true consumes every touch, so the list cannot scroll or be
        // tapped while the overlay loops; stopAnim removes it.
        recyclerView.setOnTouchListener((v, event) -> true);
        // Posted to the view's queue rather than run inline; the height sum uses whatever
        // headHeight and titleHeight have been captured by then.
        aniView.post(() -> expandAniView());
    }

    @Override
    public void stopAnim() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        // Without a running loop, stopAnim still loads the ad, sets the final background and
        // shrinks the header, so the end state is the same either way.
        if (!isAnimating) {
            initAdView();
            updateBackgroundColor();
            playHeadShrinkAnim();
            return;
        }
        isAnimating = false;
        if (aniView != null && recyclerView != null) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
            recyclerView.setOnTouchListener(null);
            //结束动画后，显示有内容的背景
            updateBackgroundColor();

            playHeadShrinkAnim();
        }
        initAdView();
    }

    private void handleBack() {
        if (presenter != null) {
            presenter.onAttach();
        }
        // When DetainActivity.tryLaunch returns false the activity finishes here; otherwise it
        // stays open.
        if (!DetainActivity.tryLaunch(action, TencentCleanActivity.this)) {
            super.finish();
        }
    }

    private void expandAniView() {
        // Example: headHeight 600, titleHeight 144 and maskHeight 72 give an overlay 816 px tall,
        // covering header, title and status-bar spacer.
        aniView.getLayoutParams().height = headHeight + titleHeight + maskHeight;
        aniView.setVisibility(View.VISIBLE);
        aniView.requestLayout();
        ViewAnimationUtils.startLoopAnimation(this, aniView);
    }

    private void playNumberShrinkAnim() {
        RelativeLayout llNumberLayout = headView.findViewById(R.id.ll_number);
        // Both axes go from full size to half over 800 ms and play together through with().
        ObjectAnimator headAnimatorScaleX = ObjectAnimator.ofFloat(llNumberLayout, "scaleX", 1f, 0.5F).setDuration(800);
        ObjectAnimator headAnimatorScaleY = ObjectAnimator.ofFloat(llNumberLayout, "scaleY", 1f, 0.5F).setDuration(800);
        AnimatorSet set = new AnimatorSet();
        set.play(headAnimatorScaleX).with(headAnimatorScaleY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When both scales finish, the proposal text in the header becomes visible; the
                // other listener callbacks do nothing.
                if (headView != null && headView.findViewById(R.id.tv_proposal_clean) != null) {
                    View viewProposal = headView.findViewById(R.id.tv_proposal_clean);
                    viewProposal.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();

    }

    /**
     * 点击结束界面的关闭清理按钮
     */
    private void onCloseClick(View v) {
        // Unlike back, closing from the empty view skips the DetainActivity check and jumps
        // through EntryJumper before finishing.
        EntryJumper.getInstance().jump(this, 5);
        finish();
    }

    /**
     * 点击返回按钮
     */
    private void onBackClick(View v) {
        handleBack();
    }

    /**
     * 点击列表项
     */
    private void onItemClick(View v, int position) {
        openItemDetail(position);
    }

    /**
     * The background only ever moves forward: blue to green, then green to orange, then orange to
     * red. A smaller size later does not switch back. startedTransition holds the stage already
     * started, and null means none has started yet. The thresholds are 31457280 (30 × 1024 × 1024)
     * and 314572800, ten times that, the same ones updateBackgroundColor uses.
     */
    @SuppressLint("NewApi")
    private void updateBackgroundTransition(long size) {
        // 添加背景动画
        if (size <= 31457280L) {
            // Trace: sizes of 10 MiB, then 50 MiB, then 20 MiB give blue-to-green, then
            // green-to-orange, then no change.
            if (startedTransition == null) {
                startedTransition = blueToGreen;
                headView.setBackground(blueToGreenGradient);
                titleLayout.setBackground(blueToGreen);
                if (null != maskView) {
                    maskView.setBackground(blueToGreenSecond);
                }
                // All three drawables start their 1000 ms transition together, so header, title
                // and mask change in step.
                blueToGreen.startTransition(1000);
                blueToGreenGradient.startTransition(1000);
                blueToGreenSecond.startTransition(1000);
            }
        } else if (size <= 314572800L) {
            // A first report between 30 MiB and 300 MiB starts green-to-orange directly, with no
            // blue-to-green stage.
            if (null == startedTransition || startedTransition == blueToGreen) {
                startedTransition = greenToOrange;
                headView.setBackground(greenToOrangeGradient);
                titleLayout.setBackground(greenToOrange);
                if (null != maskView) {
                    maskView.setBackground(greenToOrangeSecond);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeGradient.startTransition(1000);
                greenToOrangeSecond.startTransition(1000);
            }
        } else {
            // Any earlier stage, or none, advances straight to orange-to-red; a first report of
            // 400 MiB starts it directly.
            if (null == startedTransition || startedTransition == greenToOrange ||
                    startedTransition == blueToGreen) {
                startedTransition = orangeToRed;
                headView.setBackground(orangeToRedGradient);
                titleLayout.setBackground(orangeToRed);
                if (null != maskView) {
                    maskView.setBackground(orangeToRedSecond);
                }
                orangeToRed.startTransition(1000);
                orangeToRedGradient.startTransition(1000);
                orangeToRedSecond.startTransition(1000);
            }
        }
    }

    private void init() {
        Intent intent = super.getIntent();
        if (intent != null) {
            // A null intent leaves action null. For an action other than the two accepted ones
            // finish() is requested, but onCreate still runs its remaining steps afterwards.
            action = intent.getAction();
            boolean validAction = "clean_qq".equals(action) || "clean_wechat".equals(action);
            if (!validAction) {
                super.finish();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void playHeadShrinkAnim() {
        // Returns without animating when the header is missing or ActivityTracker has no context.
        if (null == headView || ActivityTracker.getContext() == null) {
            return;
        }
        // The number shrink and the height animation start together.
        playNumberShrinkAnim();
        // The layout is measured first so getMeasuredHeight is current; for example 300 px
        // animates to 180 px, and 301 px gives 180.6, which the int cast truncates to 180.
        FrameLayout layout = headView.findViewById(R.id.fl_num_layout);
        // 获得View当前高度
        StorageUtils.measureView(layout);
        int h = layout.getMeasuredHeight();
        int targetHeight = (int) (0.6 * h);
        // 将当前高度变成动画开始之前的0.6倍
        PropertyAnimationUtils.animateHeight(layout, h, targetHeight);
    }

    private void openItemDetail(int position) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter) {
            // Adapter rows are either ScanItem category rows or ScanResult2 summary rows; any
            // other row type falls through with no action.
            Object scanResultOrScanItem = ((TencentRecyclerViewAdapter) recyclerView.getAdapter()).getItem(position);
            if (scanResultOrScanItem instanceof ScanItem) {
                ScanItem item = (ScanItem) scanResultOrScanItem;
                // Only rows of group type 2 whose realPosition is not -1 open the detail screen,
                // which is sent the action and that position.
                if (item.getGroupType() == 2
                        && item.getRealPosition() != -1) {
                    Intent intent = new Intent(this, TencentDetailActivity.class);
                    intent.setAction(getAction());
                    intent.putExtra(WECHAT_POSITION_EXTRA, item.getRealPosition());
                    startActivityForResult(intent, REQUEST_CODE_DETAIL);
                    // The statistic is sent only after the detail screen is launched, keyed on the
                    // row's file name.
                    sendPositionStatistic(item.getFileName());
                }

            } else if (scanResultOrScanItem instanceof ScanResult2) {
                // The quick-clean statistic is sent on every summary-row tap, before deletion and
                // whatever its outcome.
                sendScanFinishStatistic();
                ScanResult2 scanResult2 = (ScanResult2) scanResultOrScanItem;
                ArrayList<ScanItem> scanItems = scanResult2.items;
                if (scanItems != null) {
                    // 更新数据
                    boolean deleteResult = presenter.deleteData(scanItems);
                    if (deleteResult) {
                        // 删除成功，记录清理时间
                        if ("clean_wechat".equals(action)) {
                            CleanConfig.recordWechatCleanTime();
                            WechatRubbishScanTask.recordClearedTime();
                        } else if ("clean_qq".equals(action)) {
                            CleanConfig.recordCleanQqFinishTime();
                            JunkEstimateScanTask.recordClearedTime();
                        }
                    }
                }
            }
        }
    }

    private void sendScanFinishStatistic() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("scanFinish")
                .setPosition("quickClean");
        // The type is left unset for any other action.
        if ("clean_qq".equals(getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(getAction())) {
            builder.setType("wechatClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    private void adjustMaskViewHeight() {
        // Only on API 19 and later with a positive status-bar height is the status bar made
        // transparent and the spacer sized; otherwise maskView stays null and maskHeight stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            //设置透明栏drawable
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setStatusBarLightMode(this, false);

            //记录高度，统计动画高度
            maskHeight = statusBarHeight;

            maskView = super.findViewById(R.id.mask_view);
            // The cast requires mask_view to sit in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams(); // 取控件当前的布局参数
            layoutParams.height = statusBarHeight;// 控件的高设成状态栏高度
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(layoutParams);
        }
    }

    private void sendPositionStatistic(String type) {
        // An empty or null name sends nothing.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("scanFinish");
        if ("clean_qq".equals(getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(getAction())) {
            builder.setType("wechatClean");
        }
        // The name is matched against localized category labels; a name that matches none still
        // sends the event, only without a position, and saved and collected pictures both map to
        // "savedPhoto".
        if (type.equals(getString(R.string.chat_pic))) {
            builder.setPosition("photo");
        } else if (type.equals(getString(R.string.chat_video))) {
            builder.setPosition("video");
        } else if (type.equals(getString(R.string.chat_voice))) {
            builder.setPosition("voice");
        } else if (type.equals(getString(R.string.received_files))) {
            builder.setPosition("received");
        } else if (type.equals(getString(R.string.saved_chat_pic))) {
            builder.setPosition("savedPhoto");
        } else if (type.equals(getString(R.string.collected_pic))) {
            builder.setPosition("savedPhoto");
        }
        StatisticSpec.sendNewEvent(builder.build());

    }

    private void showCompleteTip() {
        // Needs the list adapter; its suggested summary row supplies the items checked below.
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter)) {
            return;
        }
        TencentRecyclerViewAdapter listAdapter = (TencentRecyclerViewAdapter) recyclerView.getAdapter();
        if (null == listAdapter) {
            return;
        }
        ScanResult2 scanResult = listAdapter.getSuggestItem();
        // 分类型的建议清理项目
        if (null == scanResult || scanResult.items.size() <= 0) {
            return;
        }
        // allSameType stays true only if every checked item has delete status 2, and unchecked or
        // null items are ignored. Example: checked items of status 2 with 5 MiB and 3 MiB give a
        // tip for 8 MiB, while one checked item of any other status suppresses it; with no checked
        // items the tip shows a zero size.
        boolean allSameType = true;
        // A one-element array lets the total be summed in the loop and still be read by the
        // anonymous Runnable.
        final long[] sizes = {0};
        for (ScanItem item : scanResult.items) {
            if (item != null && item.isChecked()) {
                if (item.getDeleteStatus() != 2) {
                    allSameType = false;
                } else {
                    sizes[0] += item.getDeleteSize();
                }
            }
        }
        if (allSameType) {
            // The toast is posted to the UI thread and formatted with ActivityTracker's context.
            Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(ActivityTracker.getContext().getString(R.string
                            .tencent_clean_complete_tip, FileSizeUtil.formatSize(sizes[0])));
                }
            });
        }
    }

    private void updateBackgroundColor() {
        // Needs maskView, so without the status-bar spacer the backgrounds keep whatever the
        // transitions set.
        if (presenter == null || headView == null || maskView == null || titleLayout == null) {
            return;
        }
        // 根据垃圾大小设置背景
        int layout;
        int headLayout;
        long size = presenter.getSize();
        // Same thresholds as updateBackgroundTransition, but the lowest band pairs the green
        // colour with the blue gradient drawable; for example 209715200 bytes (200 MiB) falls in
        // the middle band and gets orange.
        if (size <= 31457280L) {
            layout = R.color.clean_bg_green;
            headLayout = R.drawable.scan_gradient_blue;
        } else if (size <= 314572800L) {
            layout = R.color.clean_bg_orange;
            headLayout = R.drawable.scan_gradient_orange;
        } else {
            layout = R.color.clean_bg_red;
            headLayout = R.drawable.scan_gradient_red;
        }

        // Fixed resources replace the transition drawables, which is why stopAnim calls this for
        // the final look.
        maskView.setBackgroundResource(layout);
        titleLayout.setBackgroundResource(layout);
        headView.setBackgroundResource(headLayout);
    }

}
