/*
 * Download manager list screen that acts as the view for DownloadListPresenter. onCreateView
 * creates the presenter and list before loading data. onFragmentReady then builds the adapter with
 * three click listeners and the presenter's counts, collapse state and display list, so it relies
 * on presenter and listView already being set. The presenter calls back through showDownloadList,
 * toggleEmptyView, showDelDialog, dismissDelDialog and notifyDataSetChange. Deleting goes through
 * a confirmation dialog and then DownloadTaskManager.deleteDownloads. "Continue all" asks
 * checkNetworkThen for a wifi decision and then restarts failed tasks through the presenter. The
 * display is reordered on every resume and whenever the fragment is unhidden.
 */
package com.zenretec.ui.download;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.core.DownloadListPresenter;
import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.DownloadTaskBase;
import com.melrevik.os.download.DownloadTaskManager;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.PushEvent;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.widget.MarketDialogFactory;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.ListTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务管理页面 Fragment
 * 展示当前下载任务、 暂停中的任务、 已经下载好的任务
 */

public class DownloadFragment extends BaseFragment implements DownloadListView {
    private static final String TAG = DownloadFragment.class.getSimpleName();
    public static final int TAG_ACTION_CONTINUE = 0;


    public static final int TAG_ACTION_PAUSE = 1;


    public static final int TAG_ACTION_INSTALL = 2;
    /**
     * TAG_ACTION_RESUME equals TAG_ACTION_PAUSE (1) and TAG_ACTION_INSTALL_ALL equals
     * TAG_ACTION_INSTALL (2), so actionClickListener cannot tell them apart.
     */
    public static final int TAG_ACTION_RESUME = 1;
    public static final int TAG_ACTION_INSTALL_ALL = 2;

    private DownloadListAdapter adapter;
    private DownloadListPresenter presenter;
    private DownloadTaskManager downloadManager;
    private ListView listView;
    private LinearLayout emptyLayout;
    private ConnectivityManager connectivityManager;
    /**
     * Loading dialog owned by showDelDialog and dismissDelDialog; at most one exists, and it is
     * nulled after dismissal so the next showDelDialog creates a fresh one.
     */
    private Dialog deleteDialog;

    private void addEmptyHeader() {// 添加一个view
        // Inflated with no parent; emptyLayout is looked up inside this header, not in the
        // fragment layout.
        View emptyLayoutTitle = LayoutInflater.from(getActivity()).inflate(R.layout.downloadfragment_empty_layout, null);
        emptyLayout = (LinearLayout) emptyLayoutTitle.findViewById(R.id.empty_layout);

        if (listView != null) {
            listView.addHeaderView(emptyLayoutTitle);
        }
        // Reads presenter.hasDisplayItems, so it only works because onCreateView creates the
        // presenter before calling initList.
        toggleEmptyView();
    }

    private boolean hasDownloads() {
        return presenter.hasActiveOrQueued();
    }

    /**
     * Null tasks are ignored. The dialog is built only while the activity is alive and shown only
     * while the fragment is attached. The one-slot array lets the custom-view callback hand its
     * CheckBox to the confirm lambda.
     */
    private void confirmDelete(final DownloadTask2 task) {
        if (task == null) {
            return;
        }
        FragmentActivity activity = super.getActivity();
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            final CheckBox[] checkBoxes = new CheckBox[1];
            MarketDialog dialog = new MarketDialog(getActivity());
            dialog.setCustomLayout(R.layout.dialog_filedelete2)
                    .setTitleText(R.string.dialog_filedelete_title).setCustomViewAddListener(view -> bindDeleteDialog(checkBoxes, task, view)).
                    setDoubleButtons(R.string.no_zh, v -> dialog.cancel(), R.string.yes_zh,
                            view -> onDeleteConfirm(dialog, task, checkBoxes, view));
            if (super.isAdded()) {
                dialog.show();
            }
        }
    }

    /**
     * 给listview加头
     */
    private void initList() {
        addEmptyHeader();
    }

    private void scheduleWifiQueue(final boolean needWifi) {
        // Posting defers the restart to the main thread after the network-check callback returns.
        listView.post(() -> resumeWithWifi(needWifi));
    }

    private void onContinueAll() {
        // The statistic is sent before the validity check, so a click is recorded even when the
        // fragment is detached.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("allContinue")
                .setPageName("dManager").build());

        final FragmentActivity activity = getActivity();
        if (ActivityUtils.isActivityInvalid(activity) || !isAdded()) {
            return;
        }
        DownloadTaskManager.getInstance().checkNetworkThen(activity, this::onWifiDecision);
    }

    /**
     * 绑定删除确认框的视图
     *
     * @param checkBox
     * @param item
     */
    private void bindDeleteDialog(final CheckBox[] checkBox, final DownloadTask2 item, View view) {
        // The CheckBox reference is stored in every case so onDeleteConfirm can read it. The
        // local-file option and the delete-record message replace the defaults only for tasks
        // waiting for wifi or already finished.
        if (view == null) return;
        checkBox[0] = (CheckBox) view.findViewById(R.id.dialogcheckbox);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        messageView.setText(R.string.dialog_filedelete_confirm);
        if (presenter.isWaitingForWifi(item) || presenter.isFinished(item)) {
            checkBox[0].setText(R.string.dialog_filedelete_local);
            checkBox[0].setVisibility(View.VISIBLE);
            messageView.setText(R.string.dialog_delete_record);
        }
    }

    private void initListView(View contentView) {
        if (contentView == null) {
            return;
        }
        listView = (ListView) contentView.findViewById(R.id.expandlistview);
        ListTouchListener touchListener = new ListTouchListener(listView);
        listView.setOnTouchListener(touchListener);
        LinearLayout noData = (LinearLayout) contentView.findViewById(R.id.emptylay);
        // The list's own empty view appears when the adapter is empty; emptyLayout in the header
        // is driven separately by toggleEmptyView.
        listView.setEmptyView(noData);
    }


    private void onDeleteConfirm(final MarketDialog dialog, final DownloadTask2 item,
                                 final CheckBox[] checkBox, View v) {
        // The dialog closes first. The stored uninstalled-app entry keyed by item.category is
        // removed. Then the downloads matching item.createTime are deleted, with the checkbox
        // state passed as the first argument.
        dialog.cancel();
        CleanConfig.removeUninstalledApp(getActivity(), item.category);
        boolean isChecked = checkBox[0].isChecked();
        downloadManager.deleteDownloads(isChecked, item.createTime);
        StatisticSpec.sendNewEvent("delete", "management", "managementpage");
    }

    private void resumeWithWifi(final boolean needWifi) {
        presenter.restartFailedTasks(needWifi);
    }

    //处理item点击
    private View.OnClickListener itemClickListener = this::onItemClick;

    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The statistic payload is stored on the view as a keyed tag under the view's own id.
            presenter.toggleCollapse();
            sendStatistic(v.getTag(v.getId()));
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on an Integer tag: 0 continues all, 2 installs all pending files, and 1
            // opens the clear-all dialog; any other tag does nothing.
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                if (tag.equals(TAG_ACTION_CONTINUE)) {
                    onContinueAll();
                } else if (tag.equals(TAG_ACTION_INSTALL)) {
                    presenter.installPendingFiles(getActivity());
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                            .setActionId("click").setPageName("dManager")
                            .setType("dManager").setPosition("installall").build());
                } else if (tag.equals(TAG_ACTION_PAUSE)) {
                    presenter.showClearAllDialog(getActivity());
                    sendStatistic(v.getTag(v.getId()));
                }
            }

        }
    };

    private void onItemClick(View v) {
        // The clicked view's plain tag carries the task; a null tag is ignored.
        DownloadTask2 item = (DownloadTask2) v.getTag();
        if (item == null) {
            return;
        }
        confirmDelete(item);
    }

    private void onWifiDecision(boolean needWifi) {
        scheduleWifiQueue(needWifi);
    }

    private void sendStatistic(Object tag) {
        // Accepts either an unbuilt StatisticEvent.Builder or a PushEvent; null or any other type
        // sends nothing.
        if (tag instanceof StatisticEvent.Builder) {
            StatisticSpec.sendNewEvent(((StatisticEvent.Builder) tag).build());
        } else if (tag instanceof PushEvent) {
            StatisticSpec.sendEvent((PushEvent) tag);
        }
    }

    @Override
    public void onFragmentReady(Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);
        adapter = new DownloadListAdapter(getActivity());
        adapter.setShowAllListener(actionClickListener);
        adapter.setDeleteListener(itemClickListener);
        adapter.setSpreadListener(continueClickListener);
        // Counts and collapse state are set before the items, the same sequence showDownloadList
        // uses. Items are copied into a new list, so the adapter does not share the presenter's
        // list.
        adapter.setTaskCounts(presenter.getActiveCount(),
                presenter.getQueuedCount(),
                presenter.getWifiCount(),
                presenter.getFailedCount(),
                presenter.getFinishedDisplayCount());
        adapter.setSpread(presenter.isExpanded(),
                presenter.getCollapsedCount());//设置展开逻辑
        adapter.setItems(new ArrayList<>(presenter.getDisplayList()));
        listView.setAdapter(adapter);

//长按删除下载
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Because a header view was added, the parent's adapter is the wrapping adapter,
                // so position includes the header and the header row is not a DownloadTask2. The
                // long click is consumed in every case.
                Object object = parent.getAdapter().getItem(position);
                if (getActivity() == null) return true;
                if (object instanceof DownloadTask2) {
                    //单个弹框删除
                    DownloadTask2 download = (DownloadTask2) object;
                    confirmDelete(download);
                }
                return true;
            }
        });
    }

    @Override
    public void dismissDelDialog() {
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteDialog = null;
        }
    }

    @Override
    public void notifyDataSetChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the presenter must exist before initList, and listView must be found by
        // initListView before the header is added; loadDownloads runs last.
        downloadManager = DownloadTaskManager.getInstanceWithContext(ActivityTracker.getContext());
        presenter = new DownloadListPresenter();
        presenter.setView(this);
        View contentView = inflater.inflate(R.layout.downloadfragmentlay1, container, false);
        initListView(contentView);
        initList();
        presenter.loadDownloads();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Lets the presenter release what it holds when the fragment is destroyed.
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && presenter != null) {
            // Reorders only when the fragment becomes visible again, not when it is hidden.
            presenter.reorderDisplay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.reorderDisplay();
    }


    @Override
    public void showDelDialog() {
        FragmentActivity activity = super.getActivity();
        // Only one loading dialog at a time. It is created only while the activity is alive and
        // the fragment is attached, and outside touches do not close it.
        if (deleteDialog == null) {
            if (!ActivityUtils.isActivityDestroyed(activity) && isAdded()) {
                deleteDialog = MarketDialogFactory.createLoadingDialog(activity);
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.show();
            }
        }
    }

    @Override
    public void showDownloadList(List<DownloadTaskBase> items) {
        // Updates arriving before onFragmentReady has built the adapter, or after detaching, are
        // dropped.
        if (isAdded() && adapter != null) {
            adapter.setTaskCounts(presenter.getActiveCount(),
                    presenter.getQueuedCount(),
                    presenter.getWifiCount(),
                    presenter.getFailedCount(),
                    presenter.getFinishedDisplayCount());
            adapter.setSpread(presenter.isExpanded(),
                    presenter.getCollapsedCount());
            adapter.setItems(new ArrayList<>(items));
        }
    }

    @Override
    public void toggleEmptyView() {
        if (emptyLayout != null) {
            // Shown only when the presenter has nothing to display.
            if (!presenter.hasDisplayItems()) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }
}
