/*
 * Presents the download manager's tasks as one sectioned list for a DownloadListView and keeps
 * that list current from data-center notifications. loadDownloads copies four task maps from
 * DownloadTaskManager into section lists, and each non-empty list gets a SectionHeader at its
 * head. rebuildDisplayList joins these into displayList in active, queued, wifi, finished order
 * and recomputes failedList. update moves single tasks between sections on status messages and
 * then rebuilds, while toggleCollapse folds the finished section behind one expander entry.
 * loadDownloads must run before the other list methods because it creates the lists, and view
 * calls are skipped while no view is set.
 */
package com.app.core;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrevik.os.download.DefaultDownloadTask;
import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.DownloadTaskBase;
import com.melrevik.os.download.DownloadTaskManager;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.util.GuardUtil;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.download.DownloadListView;
import com.zenretec.ui.download.SectionHeader;
import com.zenretec.ui.home.Presenter;
import com.zenretec.util.ActivityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CHECKING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PAUSED_BY_APP;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_RUNNING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_WAITING_TO_RETRY;

public class DownloadListPresenter implements Presenter, CleanObserver {

    /**
     * Target of all UI calls. It is null before setView and after onDestroy, and every helper that
     * uses it returns early while it is null.
     */
    private DownloadListView view;

    /**
     * Section lists: when non-empty, index 0 holds a SectionHeader and tasks follow. A list left
     * holding only its header is cleared, so a size of 1 means header only.
     */
    private ArrayList<DownloadTaskBase> activeList;
    private ArrayList<DownloadTaskBase> queuedList;
    private ArrayList<DownloadTaskBase> finishedList;
    private ArrayList<DownloadTaskBase> wifiList;
    /**
     * Joins the four section lists. It is rebuilt from scratch on each rebuildDisplayList and
     * handed to the view as the same instance.
     */
    private ArrayList<DownloadTaskBase> displayList;
    /**
     * Tasks that restartFailedTasks acts on. It is recomputed from activeList and queuedList on
     * every rebuild, so direct edits are overwritten.
     */
    private ArrayList<DownloadTask2>    failedList;

    /**
     * Whether the finished section shows all entries. It survives loadDownloads, and only
     * onDestroy resets it to false.
     */
    private boolean expanded     = false;
    /**
     * Number of finished entries hidden behind the expander, as set by updateExpandItem.
     */
    private int     collapsedCount = 0;
    /**
     * Single placeholder that serves as the expander in finishedList. The same instance is removed
     * before it is reinserted, so the list holds it at most once.
     */
    private final DefaultDownloadTask expandItem = new DefaultDownloadTask();

    boolean dirty = false;

    /**
     * Registers with the shared AppDataCenter right away; onDestroy holds the matching unregister.
     */
    public DownloadListPresenter() {
        downloadManager = DownloadTaskManager.getInstance();
        dataCenter = AppDataCenter.getInstance();
        dataCenter.registerObserver(this);
    }

    private DownloadTaskManager downloadManager;
    private AppDataCenter       dataCenter;

    /**
     * 隐藏删除对话框
     */
    private void hideDeleteDialog() {
        if (view == null) {
            return;
        }
        view.dismissDelDialog();
    }

    /**
     * 收集所有失败的任务
     */
    private void collectFailedTasks() {
        // Rebuilt from empty each time, so tasks that left the active or queued sections drop out.
        failedList.clear();
        for (DownloadTaskBase item : activeList) {
            if (item instanceof DownloadTask2) {
                DownloadTask2 info = (DownloadTask2) item;
                // From the active section, only tasks paused by the app or waiting to retry count
                // as failed; entries that are not DownloadTask2 are skipped.
                if (info.status == STATUS_PAUSED_BY_APP ||
                        info.status == STATUS_WAITING_TO_RETRY) {
                    failedList.add(info);
                }
            }
        }

        // Every DownloadTask2 in the queued section is taken as failed, whatever its status.
        for (DownloadTaskBase item : queuedList) {
            if (item instanceof DownloadTask2) {
                DownloadTask2 info = (DownloadTask2) item;
                failedList.add(info);
            }
        }

    }

    private void updateExpandItem() {
        // Reset first, so an expanded section, or one with two or fewer entries, reports nothing
        // collapsed.
        collapsedCount = 0;
        // 已完成项目多于两个时折叠其它项目
        if (!expanded) {
            // Drop any old expander before counting, so it is neither counted as a task nor
            // inserted twice.
            finishedList.remove(expandItem);
            int count = finishedList.size();
            // The count includes the header, so the expander appears from two finished tasks up.
            // Example: header plus 4 tasks gives count 5 and collapsedCount 3. The expander goes
            // to index 2, after the header and the first task, and the size becomes 6.
            if (count > EXPAND_LIMIT) {
                collapsedCount = count - EXPAND_LIMIT;
                finishedList.add(EXPAND_LIMIT, expandItem);
            }
        }
        // 若只剩分组标题则清空
        if (getFinishedDisplayCount() == 1) {
            finishedList.clear();
        }
    }

    private void rebuildDisplayList() {
        if (displayList == null) {
            displayList = new ArrayList<>();
        }

        // The order of these adds fixes the on-screen order of the sections.
        displayList.clear();
        displayList.addAll(activeList);
        displayList.addAll(queuedList);
        displayList.addAll(wifiList);
        displayList.addAll(finishedList);

        // failedList is recomputed only after the section lists are final, so getFailedCount
        // matches what is shown.
        collectFailedTasks();
        showList(displayList);

        refreshEmptyView();
    }

    /**
     * 通知下载列表数据已改变
     */
    private void notifyDataChanged() {
        if (view == null) {
            return;
        }
        view.notifyDataSetChange();
    }

    /**
     * Each remove call sits before the ||, so it always runs; with the operands swapped, the
     * remaining lists would be skipped once one matched. Returns true when any of the four lists
     * held the task. finishedList is not touched, and each list drops only its first equal entry.
     */
    private boolean removeFromLists(DownloadTask2 info) {
        if (info == null) {
            return false;
        }
        boolean isRemove = wifiList.remove(info);
        isRemove = activeList.remove(info) || isRemove;
        isRemove = queuedList.remove(info) || isRemove;
        isRemove = failedList.remove(info) || isRemove;
        return isRemove;
    }

    /**
     * Number of finishedList entries, header included, kept ahead of the expander while collapsed.
     */
    private static final    int    EXPAND_LIMIT = 2;

    /**
     * 显示下载列表
     *
     * @param downloads 要显示的列表
     */
    private void showList(List<DownloadTaskBase> downloads) {
        if (view == null) {
            return;
        }
        view.showDownloadList(downloads);
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        if (view == null) {
            return;
        }
        view.showDelDialog();
    }

    /**
     * 刷新空下载列表提示
     */
    private void refreshEmptyView() {
        if (view == null) {
            return;
        }

        view.toggleEmptyView();
    }

    /**
     * These counts include the section header, so a non-empty section reports one more than its
     * task count.
     */
    public int getWifiCount() {
        return wifiList.size();
    }

    /**
     * Null-safe, so it can be called before loadDownloads has created wifiList.
     */
    public boolean isWaitingForWifi(DownloadTask2 item) {
        return item != null &&
                wifiList != null &&
                wifiList.contains(item);
    }

    public boolean isFinished(DownloadTask2 item) {
        return item != null &&
                finishedList != null &&
                finishedList.contains(item);
    }

    /**
     * 显示清空列表对话框
     *
     * @param mActivity 提供ui上下文
     */
    public void showClearAllDialog(Activity mActivity) {
        // Returns without a dialog when the activity is missing or already finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // A one-element array lets the anonymous listener store the checkbox it finds, for the
        // confirm button to read later.
        final CheckBox[] checkBoxHolder = new CheckBox[1];
        final MarketDialog dialog = new MarketDialog(mActivity);
        dialog.setCustomLayout(R.layout.dialog_filedelete2).setTitleText(R.string.alert)
                .setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {

                    @Override
                    public void onCustomViewAdd(View view) {
                        if (view == null) {
                            return;
                        }
                        checkBoxHolder[0] = view.findViewById(R.id.dialogcheckbox);
                        ((TextView) view.findViewById(R.id.dialog_message)).setText("您确定要清除全部历史记录吗?");
                        checkBoxHolder[0].setText("同时删除本地文件");
                        checkBoxHolder[0].setVisibility(View.VISIBLE);
                    }
                }).setDoubleButtons(R.string.no_zh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }, R.string.yes_zh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Collects the createTime of each finished DownloadTask2 as the id passed
                        // to deleteDownloads, skipping entries of other types. Collapsed tasks
                        // stay in finishedList, so they are deleted too.
                        ArrayList<Long> createTime = new ArrayList<Long>();
                        for (DownloadTaskBase item : finishedList) {
                            if (item instanceof DownloadTask2) {
                                createTime.add(((DownloadTask2) item).createTime);
                            }
                        }
                        // deleteDownloads runs only when there is at least one id, and receives
                        // the checkbox state as its first argument. The statistic event is sent
                        // either way.
                        if (createTime.size() > 0) {
                            long list[] = new long[createTime.size()];
                            for (int i = 0; i < createTime.size(); i++) {
                                list[i] = createTime.get(i);
                            }
                            downloadManager.deleteDownloads(checkBoxHolder[0].isChecked(), list);
                        }
                        StatisticSpec.sendNewEvent(
                                "delete",
                                "management",
                                "managementpage");
                    }
                });
        dialog.show();
    }

    /**
     * Requeues each task now in failedList by its createTime and passes failureOnly through. The
     * list itself is left as is until the next rebuild.
     */
    public void restartFailedTasks(final boolean failureOnly) {
        for (DownloadTask2 item : failedList) {
            downloadManager.requeueDownload(failureOnly, true, item.createTime);
        }
    }

    public ArrayList<DownloadTaskBase> getDisplayList() {
        return displayList;
    }

    public int getActiveCount() {
        return activeList.size();
    }

    public int getCollapsedCount() {
        return collapsedCount;
    }

    public int getFailedCount() {
        return failedList.size();
    }

    /**
     * Example: collapsed, with header, 4 tasks and the expander, the size is 6 and this gives 5.
     * The same section expanded has size 5 and also gives 5.
     */
    public int getFinishedDisplayCount() {
        // 未展开且已完成列表大于2时，折叠项不算
        return !expanded && finishedList.size() > EXPAND_LIMIT ?
                finishedList.size() - 1 :
                finishedList.size();
    }

    public int getQueuedCount() {
        return queuedList.size();
    }

    /**
     * 是否有等待中或进行中的下载项目
     */
    public boolean hasActiveOrQueued() {
        // The null checks make this return false before loadDownloads.
        return activeList != null && !activeList.isEmpty() ||
                queuedList != null && !queuedList.isEmpty();
    }

    public boolean hasDisplayItems() {
        return displayList != null && !displayList.isEmpty();
    }

    /**
     * 将状态为192、197、600的前两项移到第1、2位
     */
    public void reorderDisplay() {
        // positions holds the display indices of the first two tasks whose status matches, or -1
        // when there is none.
        int positions[] = new int[]{-1, -1};
        // 探测这些项目在当前列表中的位置，无则记为-1
        search:
        for (int i = 0; i < displayList.size(); ++i) {
            DownloadTaskBase current = displayList.get(i);
            if (current instanceof DownloadTask2) {
                switch (((DownloadTask2) current).status) {
                    case STATUS_RUNNING:
                    case 197:
                    case STATUS_CHECKING:
                        // On the second match, the labelled break ends the scan, so later matching
                        // tasks are not looked at.
                        if (positions[0] != -1) {
                            positions[1] = i;
                            break search;
                        } else {
                            positions[0] = i;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Index 0 stays in place, so the first match moves to index 1 and the second to index 2.
        // Example: [H, a, b, c, d, e] with c and e matching gives positions 3 and 5. Moving c
        // yields [H, c, a, b, d, e], and e is still at 5 because the removal and the insertion
        // each shift it by one in opposite directions. Moving e then yields [H, c, e, a, b, d].
        if (positions[0] != -1 && positions[0] != 1) {
            DownloadTaskBase topQueuedItem = displayList.get(positions[0]);
            displayList.remove(positions[0]);
            displayList.add(1, topQueuedItem);
        }
        if (positions[1] != -1 && positions[1] != 2) {
            DownloadTaskBase secondQueuedItem = displayList.get(positions[1]);
            displayList.remove(positions[1]);
            displayList.add(2, secondQueuedItem);
        }

        // Only the view is refreshed; the section lists keep their order, so the next
        // rebuildDisplayList drops this reordering.
        showList(displayList);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void installPendingFiles(final Activity activity) {
        // The activity only gates the call; installation uses the context from ActivityTracker.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        for (DownloadTaskBase item : wifiList) {
            if (item instanceof DownloadTask2) {
                DownloadTask2 task = (DownloadTask2) item;
                // appName is used as a file path. Tasks with threadCount 1, no path, or a path
                // ending in .patch are skipped.
                if (task.threadCount == 1 || TextUtils.isEmpty(task.appName) || task.appName.endsWith(
                        ".patch")) {
                    continue;
                }
                File apkFile = new File(task.appName);
                // Installs only when the path names an existing, non-empty regular file.
                if (apkFile.exists() && apkFile.isFile() && apkFile.length() > 0) {
                    ApkInstallHelper.installFromDownload(ActivityTracker.getContext(), task);
                }
            }
        }
    }

    public void loadDownloads() {
        // The four maps are copied into new lists while the manager's monitor is held, so later
        // edits here leave the manager's maps unchanged.
        synchronized (downloadManager) {
            activeList = new ArrayList<>(downloadManager.getActiveTasks().values());
            wifiList = new ArrayList<>(downloadManager.getCompletedTasks().values());
            finishedList = new ArrayList<>(downloadManager.getInstallingTasks().values());
            queuedList = new ArrayList<>(downloadManager.getFailedTasks().values());
            failedList = new ArrayList<>();
        }

        // A header goes in only when its section has tasks, which keeps the header-at-index-0
        // rule. The active section keeps the map's order, while the other three are reversed
        // before their headers are added.
        if (!activeList.isEmpty()) {
            activeList.add(0, new SectionHeader(0));
        }

        Collections.reverse(queuedList);
        if (!queuedList.isEmpty()) {
            queuedList.add(0, new SectionHeader(1));
        }

        Collections.reverse(wifiList);
        if (!wifiList.isEmpty()) {
            wifiList.add(0, new SectionHeader(3));
        }

        Collections.reverse(finishedList);
        if (!finishedList.isEmpty()) {
            finishedList.add(0, new SectionHeader(2));
            // The expander is placed only after the header is in, because EXPAND_LIMIT counts the
            // header.
            updateExpandItem();
        }

        // failedList starts empty and this rebuild fills it.
        rebuildDisplayList();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    /**
     * Until a view is set, the presenter builds its lists but sends nothing to any view.
     */
    public void setView(@NonNull DownloadListView view) {
        this.view = view;
    }

    /**
     * Removes the expander from both lists, then updateExpandItem recounts collapsedCount and puts
     * the expander back when collapsing.
     */
    public void toggleCollapse() {
        expanded = !expanded;
        displayList.remove(expandItem);
        finishedList.remove(expandItem);
        updateExpandItem();
        rebuildDisplayList();
    }

    @Override
    public void onDestroy() {
        // Clearing the view stops later UI calls. The section lists are kept, and expansion state
        // resets so the finished section starts collapsed again.
        view = null;
        if (dataCenter != null) {
            dataCenter.unregisterObserver(this);
        }
        expanded = false;
        collapsedCount = 0;
    }

    @Override
    public void update(CleanObservable observable, Object data) {
        // Data that GuardUtil.isInvalid rejects is ignored.
        if (GuardUtil.isInvalid(data)) {
            return;
        }

        if (data instanceof Pair) {
            Pair    p           = (Pair) data;

            // The Pair key selects the message: delete-dialog flag, task status change, or app
            // removal.
            if ("pref.show.del.dialog".equals(p.first)) {
                // Flag 1 shows the delete dialog; any other value hides it.
                int flag = (Integer) p.second;
                if (1 == flag) {
                    showDeleteDialog();
                } else {
                    hideDeleteDialog();
                }
            } else if ("pref.download.status.change".equals(p.first)) {
                Message message = (Message) p.second;
                // arg1 picks the section transition and obj carries the task; every status case
                // ends in rebuildDisplayList.
                int type = message.arg1;
                DownloadTask2 info = (DownloadTask2) message.obj;

                switch (type) {
                    // Type 0 moves the task to the end of the active section, creating the header
                    // if needed, and takes it out of the queued section; the contains check avoids
                    // adding it twice.
                    case 0: {
                        if (activeList.isEmpty()) {
                            activeList.add(0, new SectionHeader(0));
                        }
                        if (!activeList.contains(info)) {
                            activeList.add(info);
                        }
                        queuedList.remove(info);
                        // Example: queued [H, t] minus t leaves size 1, so the lone header is
                        // cleared.
                        if (getQueuedCount() == 1) {
                            queuedList.clear();
                        }
                        dirty = true;
                    }
                    break;
                    // Type 1 moves the task to the top of the queued section, just under the
                    // header, and out of the active section.
                    case 1: {
                        if (queuedList.isEmpty()) {
                            queuedList.add(0, new SectionHeader(1));
                        }
                        if (!queuedList.contains(info)) {
                            queuedList.add(1, info);
                        }
                        activeList.remove(info);
                        if (getActiveCount() == 1) {
                            activeList.clear();
                        }
                        dirty = true;
                    }
                    break;
                    // Type 2 puts the task at the top of the wifi section and takes it out of the
                    // active section.
                    case 2: {
                        if (wifiList.isEmpty()) {
                            wifiList.add(0, new SectionHeader(3));
                        }
                        wifiList.add(1, info);
                        activeList.remove(info);
                        if (getActiveCount() == 1) {
                            activeList.clear();
                        }
                    }
                    break;
                    // Type 3 takes the task out of the other sections, clears any header left
                    // alone, and appends the task to the finished section. updateExpandItem then
                    // removes the expander and reinserts it at index 2, so from the second
                    // finished task on, the new task sits behind it while collapsed.
                    case 3: {
                        removeFromLists(info);
                        if (getActiveCount() == 1) {
                            activeList.clear();
                        }
                        if (getQueuedCount() == 1) {
                            queuedList.clear();
                        }
                        if (getWifiCount() == 1) {
                            wifiList.clear();
                        }
                        if (finishedList.isEmpty()) {
                            finishedList.add(0, new SectionHeader(2));
                        }
                        finishedList.add(info);
                        updateExpandItem();
                    }
                    break;
                    // Type 4 moves a finished task back to the top of the wifi section.
                    // updateExpandItem then recounts the fold and clears the finished section if
                    // only its header is left.
                    case 4: {
                        finishedList.remove(info);
                        if (wifiList.isEmpty()) {
                            wifiList.add(0, new SectionHeader(3));
                        }
                        wifiList.add(1, info);

                        updateExpandItem();
                    }
                    break;
                    // Type 5 removes the task from all four sections and clears any header left
                    // alone.
                    case 5: {

                        activeList.remove(info);
                        if (getActiveCount() == 1) {
                            activeList.clear();
                        }
                        queuedList.remove(info);
                        if (getQueuedCount() == 1) {
                            queuedList.clear();
                        }
                        wifiList.remove(info);
                        finishedList.remove(info);
                        if (getWifiCount() == 1) {
                            wifiList.clear();
                        }
                        updateExpandItem();
                    }
                    break;
                    default:
                        break;
                }
                rebuildDisplayList();
            } else if ("pref.app.remove".equals(p.first)) {
                notifyDataChanged();
            }
        } else if (data instanceof String) {
            if (data.equals("pref.add.new.download")) {
                notifyDataChanged(); // 新增下载
            } else if ("pref.download.load.completed".equals(data)) {
                notifyDataChanged(); // 数据加载完成
            } else if ("pref.installed.remove.file".equals(data)) {
                notifyDataChanged();
            }
        }
    }
}
