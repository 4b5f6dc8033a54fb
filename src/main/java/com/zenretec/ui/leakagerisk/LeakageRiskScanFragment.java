/*
 * Runs the leakage-risk scan and lists its items. onCreateView builds the expandable list, loads
 * any result that already exists, then subscribes and starts the task. Each status change reloads
 * the adapter from ScanTaskManager on the main thread. Once the scan finishes, the fragment tells
 * its listener to show the over state. A "show" statistic is sent on the first unfinished status.
 */
package com.zenretec.ui.leakagerisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.app.core.JunkScanItem;
import com.app.core.LeakScanResult;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.widget.ExpandableAdapterWrapper;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.util.CleanConfig;

import java.util.List;

/**
 * 隐私泄露扫描
 */
public class LeakageRiskScanFragment extends BaseFragment implements ScanTaskObserver {

    private FloatingGroupExpandableListView expandableListView;
    private LeakageRiskAdapter adapter;
    private LeakageRiskScanListener listener;

    /**
     * Set in onScanTaskStatusChange and read in showOverState on the main thread.
     */
    private volatile boolean statisticSent;

    private View createHeaderView() {
        View headerView = View.inflate(getContext(), R.layout.header_leakage_risk, null);
        return headerView;
    }

    private void initList(View view) {
        if (view == null) {
            return;
        }
        expandableListView = view.findViewById(R.id.expandable_list);
        // The header is added before setAdapter, which older ListView versions require.
        expandableListView.addHeaderView(createHeaderView());
        adapter = new LeakageRiskAdapter(getContext());
        expandableListView.setAdapter(new ExpandableAdapterWrapper(adapter));
        loadScanResult();

        // Expansion happens after loadScanResult so the group can exist. With no result yet the
        // count is 0, and groups that arrive later through refreshResult are not expanded here.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void refreshResult() {
        // Posted runnables may run after the fragment is detached, so stale refreshes are dropped.
        if (!isAdded()) {
            return;
        }
        loadScanResult();
    }

    private void onScanCompleted() {

        if (!isAdded()) {
            return;
        }
        showOverState();
    }

    private void loadScanResult() {
        IScanResult result = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_LEAKAGE_RISK);
        // Any other result type, including null, leaves the adapter unchanged.
        if (result instanceof LeakScanResult) {
            List<JunkScanItem> items = ((LeakScanResult) result).getItems();
            if (adapter != null) {
                adapter.setData(items);
            }
        }
    }

    private void showOverState() {
        if (listener != null) {
            listener.onShowOverState();
        }
        // Records completion only if this instance saw at least one unfinished status, that is,
        // after the show event was sent.
        if (statisticSent) {
            CleanConfig.recordPrivacyLeakageScanDone();
        }
    }

    public void setListener(LeakageRiskScanListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leakage_risk, null);
        initList(view);
        // Subscribing before startTask means status changes from the start of this task run reach
        // onScanTaskStatusChange.
        ScanTaskManager.subscribe(ScanTaskManager.TYPE_TASK_LEAKAGE_RISK, this);
        ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_LEAKAGE_RISK);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScanTaskManager.unsubscribe(ScanTaskManager.TYPE_TASK_LEAKAGE_RISK, this);
    }

    @Override
    public void onScanTaskStatusChange() {
        // The refresh runs on every change, including the final one, so completed items are
        // redrawn before the over state is shown.
        ThreadUtils.executeOnMain(this::refreshResult);

        if (ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_LEAKAGE_RISK)) {
            ThreadUtils.executeOnMain(this::onScanCompleted);
        } else {
            // The flag guarantees a single "show" event per fragment instance no matter how many
            // progress updates arrive.
            if (!statisticSent) {
                statisticSent = true;
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("leakageRisk").setPageName("leakageRiskDetail").build());
            }
        }
    }
}
