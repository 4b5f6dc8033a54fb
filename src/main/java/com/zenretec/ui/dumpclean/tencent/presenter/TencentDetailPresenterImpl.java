/*
 * Presents the files of one group taken from a scan result. It tracks which files the user has
 * selected and copies, deletes or recycles that selection. The shared FileInfoMap selection holds
 * the chosen files and is locked by synchronizing on itself. checkedItemsByPath maps each path to
 * the group's own FileInfo, so flags changed on the cloned list the view shows are copied onto the
 * originals too. Copying and deleting run through ThreadUtils.execute and report back as
 * PresenterHandler messages, which call the private helpers that update the view.
 * setChosenPosition has to run before the other operations, because it sets group and builds the
 * path map.
 */
package com.zenretec.ui.dumpclean.tencent.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.core.AppLog;
import com.app.core.IntTriple;
import com.app.core.JunkScanResult;
import com.app.core.PicCleanManager;
import com.app.core.ScanResultBase;
import com.app.core.ThreadUtils;
import com.melrevik.filebrowser.capacity.FileBrowserUtil;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.FileInfoMap;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ListGroupItem;
import com.melrevik.libclean.utils.FileUtils;
import com.zenretec.R;
import com.zenretec.library.util.CommonConstants;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailMvpView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TencentDetailPresenterImpl implements TencentDetailPresenter<ListGroupItem> {

    /**
     * Most view calls go through small helpers that return early when this is null;
     * sendDeleteStatistic calls it directly.
     */
    private TencentDetailMvpView      view;
    private ListGroupItem             group;
    /**
     * Set to true only in the clean_pic branch of setChosenPosition and never reset;
     * setItemsChecked uses it as the starting selected state for every file.
     */
    private boolean                   pictureMode = false;
    /**
     * Also serves as the lock for every synchronized block in this class, so it is final and
     * created in the constructor.
     */
    private final FileInfoMap              selection;
    /**
     * Chosen in export from the current action and appended to CommonConstants.SDCard both by
     * ensureExportDir and by the background copy loop.
     */
    private String                    exportSubDir;
    /**
     * Built in buildPathMap from the group's original FileInfo objects, keyed by path; null until
     * setChosenPosition finds a ListGroupItem.
     */
    private Map<String, FileInfo> checkedItemsByPath;
    /**
     * Set to null by onDestroy; remove and recycle check it before posting.
     */
    private PresenterHandler          handler;
    private String                    deleteLabel;
    /**
     * Holds the cloned modes handed to the view; reloadData and setChosenPosition replace it, and
     * onExportFinished clears the flags of its files.
     */
    private List<ListDataMode>        listData;

    /**
     * selection is created before updateHeaderText is called, because getSelectedCount
     * synchronizes on it and a null lock would throw.
     */
    public TencentDetailPresenterImpl(TencentDetailMvpView view) {
        this.view = view;
        deleteLabel = ActivityTracker.getContext().getString(R.string.file_delete);
        selection = new FileInfoMap();
        updateHeaderText(deleteLabel, getSelectedCount());
        handler = new PresenterHandler(this);
        listData = new ArrayList<>();
    }

    private void updateExportProgress(int posIndex) {
        if (null == view) {
            return;
        }
        view.changeExportProgress(posIndex);
    }

    /**
     * Sets the exported flag on every file in the given modes, then makes selection match. With
     * checked true it holds every non-null file; with false it is empty. updateHeaderSize then
     * redraws the header text and the list.
     */
    private void setItemsChecked(List<ListDataMode> list,
                                 boolean checked) {
        if (null == list) {
            return;
        }
        for (ListDataMode albumInfo : list) {
            List<FileInfo> albumFiles = albumInfo.getInfos();
            for (FileInfo item : albumFiles) {
                item.exported = checked;
            }
        }
        if (checked) {
            // The selection is rebuilt from scratch under the lock, so files selected earlier but
            // missing from list are dropped rather than kept.
            synchronized (selection) {
                selection.clear();
                for (ListDataMode albumInfo : list) {
                    if (albumInfo != null && albumInfo.getInfos() != null) {
                        for (FileInfo item : albumInfo.getInfos()) {
                            if (item != null) {
                                selection.addInfo(item);
                            }
                        }
                    }
                }
            }
        } else {
            selection.clear();
        }
        updateHeaderSize();
    }

    private void notifyGroupCountChanged() {
        if (null == view) {
            return;
        }
        view.changeGroupCount();
    }

    /**
     * Returns true when the directory already exists; otherwise returns the result of creating it,
     * with mkdirs also creating missing parents.
     */
    private boolean ensureExportDir() {
        File file = new File(CommonConstants.SDCard, exportSubDir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        if (!file.isDirectory()) {
            return file.mkdir();
        }
        return true;
    }

    /**
     * Passes the path map to selection.removeCheckedInfos under the selection lock; refreshData
     * calls it after the group's modes have been pruned.
     */
    private void persistCheckedItems() {
        if (selection != null) {
            synchronized (selection) {
                selection.removeCheckedInfos(this.checkedItemsByPath);
            }
        }
    }

    private String currentAction() {
        if (null == view) {
            return "";
        }
        return view.getAction();
    }

    /**
     * Copies every selected file into the export directory. Paths and export statuses are first
     * copied into a new map, so the worker thread walks its own keys rather than selection. Each
     * file posts a 1-based progress count. It then adds to one of three totals: third for skipped,
     * first for copied, second for a failed copy. Example: three files, one with status 1, one
     * copy that works and one that fails, post progress 1, 2, 3 and finish with first=1, second=1,
     * third=1.
     */
    private void exportFiles() {
        Map<String, FileInfo> info;
        synchronized (selection) {
            info = selection.getInfoMap();
        }
        final Map<String, Integer> statusMap = new HashMap<>();
        Set<String> keySet = info.keySet();
        for (String key : keySet) {
            statusMap.put(key, info.get(key)
                    .getExportStatus());
        }
        // An exception inside the loop is only logged, so no MSG_EXPORT_COMPLETE is posted in that
        // case.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                IntTriple result = new IntTriple();
                try {
                    int count = 0;
                    Set<String> keySet = statusMap.keySet();
                    for (String keyString : keySet) {
                        Integer status = statusMap.get(keyString);
                        File sourceFile = new File(keyString);
                        Message message = handler.obtainMessage(PresenterHandler.MSG_PROGRESS);
                        count++;
                        message.obj = count;
                        handler.sendMessage(message);
                        // Files already marked with status 1 are counted as skipped and not copied
                        // again.
                        if (1 == status) {
                            result.third++;
                        } else {
                            // The current time in milliseconds is appended to the file name, so
                            // repeated exports of the same source get different target names.
                            File targetFile = new File(CommonConstants.SDCard
                                    + exportSubDir, sourceFile
                                    .getName() + "_"
                                    + System.currentTimeMillis());
                            // A target that already exists is reported with MSG_FILE_EXISTS and
                            // counted in third without copying.
                            if (targetFile.exists()) {
                                Message msg = handler.obtainMessage(PresenterHandler.MSG_FILE_EXISTS);
                                msg.obj = keyString;
                                handler.sendMessage(msg);
                                result.third++;
                                continue;
                            }
                            boolean exportSuccess = FileUtils
                                    .copyFile(sourceFile, targetFile);
                            if (exportSuccess) {
                                result.first++;
                            } else {
                                result.second++;
                            }
                            // A successful copy posts MSG_FILE_EXISTS, so the item gets export
                            // status 1 in updateItemStatus; a failed copy posts MSG_MOVE_FAILED,
                            // giving status 2.
                            Message msg = handler
                                    .obtainMessage(exportSuccess ? PresenterHandler.MSG_FILE_EXISTS : PresenterHandler.MSG_MOVE_FAILED);
                            msg.obj = keyString;
                            handler.sendMessage(msg);
                        }
                    }
                    Message msg = handler.obtainMessage(PresenterHandler.MSG_EXPORT_COMPLETE);
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    AppLog.errorTagThrowable("Ex", e.getMessage(), e);
                }

            }
        });
    }

    /**
     * Returns 0 for an empty selection, otherwise the length of its info list, read under the
     * lock.
     */
    private int getSelectedCount() {
        synchronized (selection) {
            return (selection.isEmpty()) ? 0 : selection.getInfoList().size();
        }
    }

    private void hideLoading() {
        if (null == view) {
            return;
        }
        view.hideLoading();
    }

    /**
     * Replaces any previous map. Entries that are null or have an empty path are left out, and
     * when two entries share a path the later one wins.
     */
    private void buildPathMap(List<ListDataMode> modes) {
        checkedItemsByPath = new HashMap<>();
        for (ListDataMode modeData : modes) {
            List<FileInfo> infos = modeData.getInfos();
            for (FileInfo info : infos) {
                if (null != info && !TextUtils.isEmpty(info.path)) {
                    checkedItemsByPath.put(info.path, info);
                }
            }
        }
    }

    private void initView(List<ListDataMode> data,
                          int modeCode,
                          String fileName,
                          boolean selectList) {
        if (null == view) {
            return;
        }
        view.initData(data, modeCode, fileName, selectList);
    }

    /**
     * Clears all selection on the displayed list and then closes the progress dialog. By then
     * getSelectedCount passes 0. The three totals go to the view last.
     */
    private void onExportFinished(final IntTriple eMode) {
        setItemsChecked(listData, false);
        showExportProgressDialog(false, getSelectedCount());
        notifyExportComplete(eMode);
    }

    private void showConfirmDeleteDialog(int selectedCount) {
        if (null == view) {
            return;
        }
        view.showDialogConfirmDelete(selectedCount);
    }

    /**
     * Collapses every mode; null entries are skipped.
     */
    private void clearModeFlags(List<ListDataMode> modes) {
        if (null == modes) {
            return;
        }
        for (ListDataMode modeData : modes) {
            if (modeData != null) {
                modeData.setExpanded(false);
            }
        }
    }

    private void refreshList() {
        if (view != null) {
            view.refreshList();
        }
    }

    /**
     * The event type comes from the current action; deep_clean and any other action send the event
     * without a type.
     */
    private void sendDeleteStatistic() {
        StatisticEvent.Builder event = new StatisticEvent.Builder().setActionId("request")
                .setPageName("scanFinish")
                .setPosition("delete")
                .setRequestType("TRUE");
        if ("clean_qq".equals(view.getAction())) {
            event.setType("qqClean");
        } else if ("clean_wechat".equals(view.getAction())) {
            event.setType("wechatClean");
        } else if ("clean_pic".equals(view.getAction())) {
            event.setType("picClean");
        }
        StatisticSpec.sendNewEvent(event.build());
    }

    private void updateHeaderText(String text, int count) {
        if (null == view) {
            return;
        }
        view.setText(text, count);
    }

    private void showRecycleDialog(int size) {
        if (null == view) {
            return;
        }
        view.showDialogConfirmRecycle(size);
    }

    private void showConfirmExportDialog(int size) {
        if (null == view) {
            return;
        }
        view.showDialogConfirmExport(size);
    }

    private void showErrorView() {
        if (null == view) {
            return;
        }
        view.showError();
    }

    private void showExportProgressDialog(final boolean isShow,
                                          final int selectedCount) {
        if (null == view) {
            return;
        }
        view.showExportDialog(isShow, selectedCount);
    }

    private void notifyExportComplete(IntTriple eMode) {
        if (null == view) {
            return;
        }
        view.showExportComplete(eMode);
    }

    private void displayLoading() {
        if (null == view) {
            return;
        }
        view.showLoading();
    }

    /**
     * markDeletedItems runs first, so the removed files already carry checked = true on the
     * group's originals when removeEmptyModes calls removeCheckedInfos on them. reloadData then
     * clones the pruned modes for the view, and the group count change is reported only when a
     * mode was dropped.
     */
    private void onDeleteFinished() {
        markDeletedItems();
        boolean shouldNotifyGroup = removeEmptyModes();
        reloadData();
        if (shouldNotifyGroup) {
            notifyGroupCountChanged();
        }
        hideLoading();
        ToastUtil.showToast("删除成功");
        updateHeaderText(this.deleteLabel, getSelectedCount());
        sendDeleteStatistic();
    }

    /**
     * With a total size of 0 the header shows the delete label alone; otherwise the formatted size
     * is appended, as the label followed by something like 12 MB. The list is redrawn in both
     * cases.
     */
    private void updateHeaderSize() {
        long totalSize = selection.getTotalSize();
        if (totalSize == 0) {
            updateHeaderText(this.deleteLabel, getSelectedCount());
        } else {
            updateHeaderText(deleteLabel + FileSizeUtil.formatSize(totalSize),
                    getSelectedCount());
        }
        refreshList();
    }

    /**
     * Requires a non-null group. The view gets a fresh clone, so it never holds the group's own
     * mode list.
     */
    private void reloadData() {
        List<ListDataMode> copyList = group.cloneModes();
        this.listData = copyList;
        if (view != null) {
            view.setData(copyList);
        }
    }

    /**
     * Marks each selected file as checked, both the displayed copy and, through the path map, the
     * group's original. It then empties the selection.
     */
    private void markDeletedItems() {
        synchronized (selection) {
            List<FileInfo> deletedItems = selection.getInfoList();
            for (FileInfo item : deletedItems) {
                item.checked = true;
                if (checkedItemsByPath != null) {
                    FileInfo backupItem = checkedItemsByPath.get(item.path);
                    if (backupItem != null) {
                        backupItem.checked = true;
                    }
                }
            }
            selection.clear();
        }
        refreshList();
    }

    /**
     * Removes checked files from each of the group's modes and drops modes left empty. The
     * callback subtracts each removed size from the group's current size; for example, a current
     * size of 500 with 120 removed becomes 380. If no files remain, the delete status becomes 2
     * and false is returned even when modes were dropped. Otherwise the old size is set to the new
     * current size, the delete status goes back to 0, and the method returns whether any mode was
     * dropped.
     */
    private boolean removeEmptyModes() {
        if (group == null) {
            return false;
        }
        boolean emptyModeFound = false;

        List<ListDataMode> list = group.getModes();
        if (null == list || list.isEmpty()) {
            return false;
        }
        Iterator<ListDataMode> iterator = list.iterator();
        while (iterator.hasNext()) {
            ListDataMode modeData = iterator.next();
            modeData.removeCheckedInfos(new ListDataMode.SyncListener() {
                @Override
                public void removeSize(long size) {
                    group.setCurrentSize(group.getCurrentSize() - size);
                }
            });
            if (modeData.isEmpty()) {
                iterator.remove();
                emptyModeFound = true;
            }
        }
        long totalCount = getCount();
        if (totalCount == 0) {
            this.group.setDeleteStatus(2);
            return false;
        } else {
            this.group.setOldSize(group.getCurrentSize());
            this.group.setDeleteStatus(0);
        }

        return emptyModeFound;
    }

    /**
     * Writes the status both to the selected entry and to the group's original with the same path,
     * then redraws the list. A path found in neither map changes nothing.
     */
    private void updateItemStatus(String path,
                                  int status) {
        Map<String, FileInfo> infoMap;
        synchronized (selection) {
            infoMap = selection.getInfoMap();
        }
        if (null != infoMap) {
            FileInfo item = infoMap.get(path);
            if (null != item) {
                item.setExportStatus(status);
            }
        }
        if (checkedItemsByPath != null) {
            FileInfo link = checkedItemsByPath.get(path);
            if (null != link) {
                link.setExportStatus(status);
            }
        }
        refreshList();
    }

    /**
     * Sets every file in data to the given selected state. Only files whose flag actually changes
     * are added to or removed from selection, so selecting an already selected file does not add
     * it twice. The original with the same path gets the same flag. The header is updated once,
     * inside the lock, after the loop.
     */
    @Override
    public void changeList(List<FileInfo> data,
                           boolean selected) {
        if (null == data || data.isEmpty()) {
            return;
        }
        int size = data.size();
        synchronized (selection) {
            for (int i = 0; i < size; i++) {
                FileInfo item = data.get(i);
                boolean isSel = item.exported;
                boolean hasChanged = selected != isSel;
                if (hasChanged) {
                    item.exported = selected;
                    if (selected) {
                        selection.addInfo(item);
                    } else {
                        selection.removeInfo(item);
                    }
                }
                if (checkedItemsByPath != null) {
                    FileInfo otherRef = checkedItemsByPath.get(item.path);
                    if (otherRef != null) {
                        isSel = otherRef.exported;
                        if (selected != isSel) {
                            otherRef.exported = selected;
                        }
                    }
                }
            }
            updateHeaderSize();
        }
    }

    /**
     * Flips the original found by path and the given item separately, then adds the item to
     * selection or removes it according to its new flag. Null items and items with an empty path
     * are ignored.
     */
    @Override
    public void changeSingle(FileInfo item) {
        if (null == item || TextUtils.isEmpty(item.path)) {
            return;
        }
        if (checkedItemsByPath != null) {
            FileInfo checked = checkedItemsByPath.get(item.path);
            if (null != checked) {
                checked.exported = (!checked.exported);
            }
        }
        item.exported = (!item.exported);
        synchronized (selection) {
            if (item.exported) {
                selection.addInfo(item);
            } else {
                selection.removeInfo(item);
            }
            updateHeaderSize();
        }
    }

    /**
     * Returns a message when more than 100 files are selected, checked first. Otherwise it returns
     * one when the total exceeds 1 GiB (1,073,741,824 bytes), and null when both limits hold.
     * Example: 101 small files give the count message whatever their size.
     */
    @Override
    public String checkExportFileLimit() {
        int count = getSelectedCount();
        if (count > 100) {
            return ActivityTracker.getContext().getString(R.string.wechat_export_limit_count,
                    count);
        }
        synchronized (selection) {
            long totalSize = selection.getTotalSize();
            return (totalSize > 1_073_741_824L) ? ActivityTracker.getContext().getString(R.string.wechat_export_limit_size, FileSizeUtil.formatSize(
                    totalSize)) : null;
        }
    }

    // The free space has to exceed 1.5 times the selected size.
    @Override
    public boolean checkStorage() {
        // Example: 2 GB selected returns true only when more than 3 GB is available; with no
        // storage info the result is false.
        FileBrowserUtil.StorageInfo storageInfo = FileBrowserUtil.getStorageInfo();
        boolean lowSpace;
        synchronized (selection) {
            lowSpace = false;
            if (storageInfo != null) {
                if (1.5 * selection.getTotalSize() < storageInfo.availableSize) {
                    lowSpace = true;
                }
            }
        }
        return lowSpace;
    }

    @Override
    public void export(int selectedCount) {
        // An empty selection or an empty SD card root returns without showing any dialog.
        synchronized (selection) {
            if (selection.isEmpty()) {
                return;
            }
        }
        if (TextUtils.isEmpty(CommonConstants.SDCard)) {
            return;
        }
        String action = currentAction();
        // deep_clean and every action other than clean_qq and clean_pic fall through to the last
        // directory.
        if ("clean_qq".equals(action)) {
            exportSubDir = "/QQfile_export";
        } else if ("clean_pic".equals(action)) {
            exportSubDir = "/DCIM/tpzqexport";
        } else {
            exportSubDir = "/DCIM/wxexport";
        }
        // The progress dialog is shown before the directory check. On failure it is dismissed
        // again.
        showExportProgressDialog(true, getSelectedCount());
        boolean created = ensureExportDir();
        if (created) {
            exportFiles();
        } else {
            hideLoading();
            showExportProgressDialog(false, getSelectedCount());
            ToastUtil.showToast("目标文件夹创建失败");
        }
    }

    /**
     * Sums the file counts of the group's own modes, not of the cloned listData; 0 when no group
     * is loaded or it has no modes.
     */
    @Override
    public int getCount() {
        int itemCount = 0;
        if (null == group) {
            return itemCount;
        }
        List<ListDataMode> infos = group.getModes();
        if (null == infos || infos.isEmpty()) {
            return itemCount;
        }
        for (ListDataMode info : infos) {
            itemCount += info.getInfos()
                    .size();
        }
        return itemCount;
    }

    @Override
    public boolean isPictureDataSet(String currentFragmentTag) {
        if (TextUtils.isEmpty(currentFragmentTag) || group == null) {
            return false;
        }
        boolean check;
        switch (currentFragmentTag) {
            case "clean_qq":
            case "clean_wechat":
                check = (2 == group.getType());
                break;
            default:
                check = false;
                break;
        }
        return check;
    }

    @Override
    public void onDeleteBtnClick() {
        showConfirmDeleteDialog(getSelectedCount());
    }

    /**
     * Removing callbacks discards queued progress, status and completion messages. Setting handler
     * to null makes the delete worker skip its completion message.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (checkedItemsByPath != null) {
            checkedItemsByPath.clear();
        }
    }

    @Override
    public void onExportBtnClick() {
        showConfirmExportDialog(getSelectedCount());
    }

    @Override
    public void onRecycleBtnClick() {
        showRecycleDialog(getSelectedCount());
    }

    @Override
    public void recycle() {
        if (null == selection || EmptyUtils.isCollectionEmpty(
                selection.getInfoList())) {
            return;
        }
        if (getSelectedCount()==0){
            return;
        }
        if (group != null) {
            group.setDeleteStatus(1);
        }
        List<FileInfo> copyList = new ArrayList<>(selection.getInfoList());
        RecycleBinPresenterFactory.getPresenter(0).doRecyclingFile(copyList, null);
        if (handler != null) {
            // Posted right after the hand-off, not after any recycling callback.
            Message msg = handler.obtainMessage(PresenterHandler.MSG_DELETE_FINISHED);
            handler.sendMessage(msg);
        }
    }

    /**
     * Prunes checked files and empty modes from the group, passes the path map to
     * persistCheckedItems, hands the view a fresh clone, and updates the header.
     */
    @Override
    public void refreshData() {
        boolean shouldNotifyGroup = removeEmptyModes();
        persistCheckedItems();
        reloadData();
        if (shouldNotifyGroup) {
            notifyGroupCountChanged();
        }
        updateHeaderSize();
    }

    /**
     * Does nothing with an empty selection. Otherwise it shows loading, sets the group's delete
     * status to 1 and copies the selection under the lock. The worker thread then deletes from
     * that copy while later selection changes go on.
     */
    @Override
    public void remove() {
        if (getSelectedCount() == 0) {
            return;
        }
        displayLoading();
        group.setDeleteStatus(1);
        final ArrayList<FileInfo> filesContainer = new ArrayList<>();
        synchronized (selection) {
            filesContainer.addAll(selection.copyInfos());
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (FileInfo fileInfo : filesContainer) {
                    if (fileInfo == null) {
                        continue;
                    }
                    // Document files with a URI are deleted through that URI; all others are
                    // deleted by path.
                    if (fileInfo.isDocumentFile() && fileInfo.uri != null) {
                        FileUtils.deleteUriFile(fileInfo.uri);
                    } else {
                        FileUtils.deleteFile(fileInfo.path);
                    }
                }
                if (handler != null) {
                    Message msg = handler.obtainMessage(PresenterHandler.MSG_DELETE_FINISHED);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Loads the group at the given index from the source matching the current action; a negative
     * index is clamped to 0. A result that is not a ListGroupItem leaves group unchanged and the
     * view uninitialized, and any exception shows the error view.
     */
    @Override
    public void setChosenPosition(int selectedIndex) {
        ScanItem dataItem = null;
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        try {
            String action = currentAction();
            if ("clean_qq".equals(action)) {
                IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_QQ);
                if (scanResult instanceof ScanResultBase) {
                    dataItem = ((ScanResultBase) scanResult).getItem(
                            selectedIndex);
                }
            } else if ("clean_pic".equals(action)) {
                dataItem = PicCleanManager.getInstance()
                                .getItem(
                                        selectedIndex);
                pictureMode = true;
            } else if ("deep_clean".equals(action)) {
                IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
                if (scanResult instanceof JunkScanResult) {
                    dataItem = ((JunkScanResult) scanResult).getSubResult(selectedIndex);
                }
            } else {
                IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_WECHAT);
                if (scanResult instanceof ScanResultBase) {
                    dataItem = ((ScanResultBase) scanResult).getItem(
                            selectedIndex);
                }
            }
            if (dataItem instanceof ListGroupItem) {
                this.group = (ListGroupItem) dataItem;
                List<ListDataMode> modes = this.group.getModes();
                // The originals are flagged and collapsed before cloneModes is called. The path
                // map is built from the originals, not from the clone shown by the view.
                setItemsChecked(modes, this.pictureMode);
                clearModeFlags(modes);
                if (null != modes) {
                    listData = group.cloneModes();
                    buildPathMap(modes);
                }
                initView(listData, group.getType(), group.getFileName(),
                        group.isEmpty());
            }
        } catch (Exception e) {
            showErrorView();
        }
    }

    /**
     * Holds the presenter through a WeakReference, so a queued message does not keep it reachable.
     * Created with the no-argument constructor, it handles messages on the Looper of the thread
     * that built the presenter.
     */
    private static class PresenterHandler extends Handler {

        private static final int MSG_MOVE_FAILED      = 2;

        private static final int MSG_FILE_EXISTS      = 1;

        private static final int MSG_PROGRESS         = 3;

        private static final int MSG_EXPORT_COMPLETE  = 4;

        private static final int MSG_DELETE_FINISHED  = 5;

        private WeakReference<TencentDetailPresenterImpl> presenterRef;

        private PresenterHandler(TencentDetailPresenterImpl presenter) {
            super();
            presenterRef = new WeakReference<>(presenter);
        }

        /**
         * Dispatches by message code once the presenter is still reachable. A code whose payload
         * has the wrong type falls through the later checks and ends in super.handleMessage,
         * except MSG_DELETE_FINISHED, which needs no payload. For status messages MSG_FILE_EXISTS
         * maps to status 1 and MSG_MOVE_FAILED to 2.
         */
        @Override
        public void handleMessage(Message msg) {
            TencentDetailPresenterImpl presenter = presenterRef.get();
            if (presenter == null) {
                super.handleMessage(msg);
                return;
            }
            int code = msg.what;
            Object payload;
            if (code == MSG_PROGRESS) {
                payload = msg.obj;
                if ((payload instanceof Integer)) {
                    presenter.updateExportProgress((Integer) payload);
                    return;
                }
            }
            if (code == MSG_FILE_EXISTS || code == MSG_MOVE_FAILED) {
                payload = msg.obj;
                if ((payload instanceof String)) {
                    presenter.updateItemStatus((String) payload,
                            (code == MSG_FILE_EXISTS) ? 1
                                    : 2);
                    return;
                }
            }
            if (code == MSG_EXPORT_COMPLETE) {
                payload = msg.obj;
                if ((payload instanceof IntTriple)) {
                    presenter.onExportFinished((IntTriple) payload);
                    return;
                }
            }
            if (code == MSG_DELETE_FINISHED) {
                presenter.onDeleteFinished();
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
