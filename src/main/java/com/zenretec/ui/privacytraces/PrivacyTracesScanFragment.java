/*
 * Shows the privacy trace scan results and drives cleaning from them. Creating the view builds the
 * list with an ad header and loads any results already available. It then expands the groups,
 * subscribes to the privacy trace scan task and starts that task. Each task status change reloads
 * results on the main thread. Once the scan is finished, the fragment either hands an empty result
 * to the scan listener or shows the ad, page report and bottom clean bar. The clean button is
 * enabled and animated only while the adapter reports a checked category. Pressing it records the
 * clean time, tells the listener the result size and cleans the checked categories.
 */
package com.zenretec.ui.privacytraces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zalbevan.protocol.core.ICloudNative;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.app.core.PrivacyCleanScheduler;
import com.app.core.PrivacyTraceCategory;
import com.app.core.PrivacyTraceResult;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.widget.ExpandableAdapterWrapper;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;

import java.util.List;

/**
 * Description:隐私痕迹结果页
 */

public class PrivacyTracesScanFragment extends BaseFragment implements ScanTaskObserver, View.OnClickListener {

    /**
     * Optional. When it is null, an empty finished result still shows the ad and bottom bar
     * instead of the clean-over state.
     */
    private PrivacyTracesScanListener scanListener;

    private FloatingGroupExpandableListView listView;
    private PrivacyTracesScanAdapter adapter;
    private CapsuleButton cleanButton;
    private ViewGroup bottomContainer;
    private NewsNativeAdView adView;

    /**
     * reportPageShow is reached both from main-thread tasks and directly from
     * onScanTaskStatusChange, whose thread ScanTaskManager decides. Hence the volatile flags and
     * the synchronized check-and-set, so the show event is sent once per fragment instance.
     */
    private volatile boolean hasReportedShow;
    private volatile boolean hasReportedQuickShow;

    /**
     * Sets adView as a side effect, so loadAd has nothing to load until this header has been
     * created.
     */
    private View createHeaderView() {
        View header = View.inflate(getContext(), R.layout.header_privacy_traces, null);
        adView = header.findViewById(R.id.nac_news_ad);
        return header;
    }

    /**
     * The button is enabled and animating only while at least one category is checked, and stopped
     * otherwise.
     */
    private void updateCleanButton(boolean hasCheckBtn) {
        if(cleanButton != null){
            cleanButton.setEnabled(hasCheckBtn);
            if(hasCheckBtn){
                cleanButton.getAnimHelper().startAnim();
            }else{
                cleanButton.getAnimHelper().stopAnim();
            }
        }
    }

    /**
     * Order matters here. The adapter must exist before loadScanResults, which skips loading when
     * the adapter is null. Expansion must follow loading, since getGroupCount is zero until
     * setData has added the single group.
     */
    private void initViews(View parentView){
        if(parentView == null) return;
        cleanButton = parentView.findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        cleanButton.setText(getString(R.string.video_clean_btn_text));
        bottomContainer = parentView.findViewById(R.id.ll_bottom_container);

        listView = parentView.findViewById(R.id.expandable_list);
        listView.addHeaderView(createHeaderView());

        adapter = new PrivacyTracesScanAdapter(getContext());
        listView.setAdapter(new ExpandableAdapterWrapper(adapter));
        adapter.setOnItemChildClickListener(isCheck -> updateCleanButton(isCheck));

        // 列表一开始展开所有分组
        loadScanResults();
        int groupCount =  adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        if (adView == null) {
            return;
        }
        adView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onClick() {
                StatisticSpec.sendEvent("clean_business_nativead_click");
            }

            @Override
            public void onExposure(ICloudNative entity) {
                // The exposure callback can arrive after the fragment is detached or the view is
                // gone, so binding is skipped then.
                if (entity != null) {
                    if (!isAdded() || adView == null) {
                        return;
                    }
                    adView.bindAd(entity, true);
                    StatisticSpec.sendEvent("clean_business_nativead_show");
                }
            }
        });
        adView.setVisibility(View.VISIBLE);
        adView.applyIconStyle();
        adView.loadAd(getActivity(), 6, "cleaning");
    }

    /**
     * 刷新扫描列表
     */
    private void refreshResultList() {
        // Runs from a posted main-thread task that may execute after the fragment is detached.
        if (!isAdded()) {
            return;
        }
        loadScanResults();

    }

    /**
     * 切换扫描结果
     */
    private void updateScanResultView() {
        if (!isAdded()) {
            return;
        }
        showScanResultState();
    }

    /**
     * 上报即时清理页展现
     */
    private synchronized void reportPageShow() {
        if (!hasReportedShow) {
            hasReportedShow = true;
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("privacyTraces").setPageName("privacyTracesDeatil").build());
        }
    }

    /**
     * 加载可用的扫描结果
     */
    private void loadScanResults() {
        // A null result or one of another type leaves the list unchanged.
        IScanResult result = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES);
        if(result instanceof PrivacyTraceResult){
            List<PrivacyTraceCategory> data = ((PrivacyTraceResult) result).getVisibleCategories();
            if (adapter != null) {
                adapter.setData(data);
            }
        }
    }

    /**
     * 根据扫描结果变更UI状态
     */
    private void showScanResultState() {
        IScanResult result = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES);
        // For example, a finished scan of size 0 with a listener set only calls
        // onShowCleanOverStatus. Any non-empty result, or a missing listener, shows the ad, page
        // report and bottom bar.
        if ((result instanceof PrivacyTraceResult) && result.getSize() <= 0) {
            if (this.scanListener != null) {
                this.scanListener.onShowCleanOverStatus();
            } else {
                loadAd();
                reportPageShow();
                showBottomBar();
            }
        } else {
            loadAd();
            reportPageShow();
            showBottomBar();
        }
    }

    /**
     * 显示底部扫描结果操作栏
     */
    private void showBottomBar() {
        if(bottomContainer != null){
            bottomContainer.setVisibility(View.VISIBLE);
            // Only reached from main-thread tasks, so a plain check of the flag is enough to send
            // the quick-clean show event once.
            if (!hasReportedQuickShow) {
                hasReportedQuickShow = true;
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("privacyTraces").setPageName("privacyTracesDeatil").setPosition("quickclean").build());
            }
        }
        if(cleanButton != null){
            cleanButton.getAnimHelper().startAnim();
        }
    }

    /**
     * 开始清理
     */
    private void startClean(){
        // The clean time is marked even when no privacy trace result is available.
        PrivacyCleanScheduler.markCleanTime();
        IScanResult result = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES);
        if((result instanceof PrivacyTraceResult)){
            if(this.scanListener != null){
                // The size is read before cleanChecked runs, so the listener sees the count from
                // before cleaning.
                this.scanListener.onShowCleaningStatus(result.getSize());
            }
            ((PrivacyTraceResult) result).cleanChecked();
        }
    }

    public void setScanListener(PrivacyTracesScanListener mPrivacyTracesScanListener) {
        this.scanListener = mPrivacyTracesScanListener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_clean){
            startClean();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("privacyTraces").setPageName("privacyTracesDeatil").setPosition("quickclean").build());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflate, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflate.inflate(R.layout.fragment_privacy_traces, null, false);
        initViews(contentView);

        // Subscribing before starting the task lets this observer receive status changes from the
        // task's start.
        ScanTaskManager.subscribe(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES, this);
        ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further callbacks for this fragment; tasks already posted are still guarded by the
        // isAdded checks.
        ScanTaskManager.unsubscribe(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES, this);
        if (cleanButton != null) {
            cleanButton.getAnimHelper().stopAnim();
        }
    }

    @Override
    public void onScanTaskStatusChange() {
        // The list is refreshed on every status change. Only a finished scan also switches the
        // result state; until then, only the page show event is reported.
        ThreadUtils.executeOnMain(() -> refreshResultList());
        if (ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES)) {
            ThreadUtils.executeOnMain(() -> updateScanResultView());
        } else {
            reportPageShow();
        }
    }
}
