/*
 * Connects the shared PicCleanManager picture scan to a PicCleanView. The constructor registers a
 * DataUpdateListener on the manager that turns its update, updateEnd and removeEnd callbacks into
 * view refreshes, scan-end handling and hiding the loading indicator; detachListener unregisters
 * it. onScanEnd is reached from the listener or from refreshContent; it queues removal of empty
 * items, refreshes the view, stops its animation and sends a scan-finish statistic. The remaining
 * methods read sizes, groups and file lists from the manager's current content by position or by
 * group name.
 */
package com.zenretec.ui.dumpclean.pic;

import android.net.Uri;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ListGroupItem;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.PicCleanManager;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.ArrayList;
import java.util.List;

public class PicCleanPresenter {

    private PicCleanManager dataManager;

    private PicCleanView view;

    /**
     * Kept so detachListener can tell whether the manager's listener is still this presenter's.
     */
    protected DataUpdateListener dataUpdateListener;

    /**
     * 上报扫描结束
     */
    private void sendScanFinishEvent() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("show").setPageName("scanFinish");
        // The type is added only when the view's action is "clean_pic"; other actions send the
        // event without a type.
        if ("clean_pic".equals(view.getAction())) {
            builder.setType("picClean");
        }
        StatisticEvent event = builder.build();
        StatisticSpec.sendNewEvent(event);
    }

    public PicCleanPresenter(PicCleanView view) {
        this.view = view;

        dataManager = PicCleanManager.getInstance();
        dataManager.setListener(dataUpdateListener = new DataUpdateListener() {
            @Override
            public void removeEnd() {
                PicCleanPresenter.this.view.hideLoading();
            }

            @Override
            public void update(boolean isGroupChange) {
                updateView(isGroupChange);
            }

            @Override
            public void updateEnd() {
                onScanEnd();
            }
        });
    }

    /**
     * flag is the manager's group-changed value: true only refreshes the data, while false also
     * stops the animation.
     */
    private void updateView(boolean flag) {
        if (null != view) {
            view.updateData(flag);
            if(!flag){
                view.stopAnim(true);
            }
        }
    }

    public TencentContent refreshContent() {
        TencentContent tencentContent = dataManager.refreshContent();
        tencentContent.removeGroupItems();
        // The scan counts as ended either when the manager reports it ended while still scanning,
        // or when it has not ended but its update is done. Any other state just refreshes the view
        // with the group flag set.
        if ((dataManager.isScanEnded() && dataManager.isScanning())
                || (!dataManager.isScanEnded() && dataManager.isUpdateDone())) {
            onScanEnd();
        } else {
            updateView(true);
        }
        return tencentContent;
    }

    /**
     * The last scan time is stamped on every detach. The listener is cleared only if it is still
     * this one, so a listener registered later by another presenter stays in place.
     */
    public void detachListener() {
        dataManager.setLastScanTime(System.currentTimeMillis());
        if (dataUpdateListener == dataManager.getListener()) {
            dataManager.setListener(null);
        }
    }

    public void release() {

    }

    /**
     * Side effect: each matching ListGroupItem is marked with delete status 1 while its files are
     * collected. Returns null for an empty name or missing content, and an empty list when no
     * group matches; null modes, null info lists and null entries are skipped.
     */
    public List<FileInfo> getFilesByName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        if (dataManager != null && dataManager.getContent() != null && dataManager.getContent().getItems() != null) {
            List<FileInfo> fileInfos = new ArrayList<>();
            List<ScanItem> scanItems = dataManager.getContent().getItems();
            for (ScanItem item : scanItems) {
                if (!(item instanceof ListGroupItem) || !fileName.equals(item.getFileName())) {
                    continue;
                }
                item.setDeleteStatus(1);
                List<ListDataMode> modes = ((ListGroupItem) item).getModes();
                if (modes == null) {
                    continue;
                }
                for (ListDataMode dataMode : modes) {
                    if (dataMode == null) {
                        continue;
                    }
                    List<FileInfo> infos = dataMode.getInfos();
                    if (infos == null) {
                        continue;
                    }
                    for (FileInfo info : infos) {
                        if (info == null) {
                            continue;
                        }
                        // a document file without a uri falls back to its path
                        if (info.isDocumentFile()) {
                            Uri uri = info.uri;
                            if (uri != null) {
                                if (!TextUtils.isEmpty(uri.getPath())) {
                                    fileInfos.add(info);
                                }
                                continue;
                            }
                        }
                        // Files kept here need a non-empty path. A document file whose uri has an
                        // empty path was already dropped above and never reaches this check.
                        if (!TextUtils.isEmpty(info.path)) {
                            fileInfos.add(info);
                        }
                    }
                }
            }

            return fileInfos;
        }
        return null;
    }

    public void onScanEnd() {
        // Empty-item removal is queued on the main executor rather than run inline, and the view
        // update below does not wait for it.
        ThreadUtils.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dataManager.getContent().removeEmptyItems(null);
            }
        });
        if (null != view) {
            view.updateData(false);
            view.stopAnim(true);
        }
        sendScanFinishEvent();
    }

    public long getTotalSize() {
        return dataManager.getContentSize();

    }

    public boolean isScanningDone() {
        return dataManager.isScanEnded();
    }

    /**
     * Reports the manager's update-done flag, the same flag refreshContent uses to decide that the
     * scan has ended.
     */
    public boolean isSelectAllChecked() {
        return dataManager.isUpdateDone();
    }

    public ScanItem getGroup(int position) {
        return dataManager.getItem(position);
    }

    /**
     * Returns the current size of the first item with that name. It returns 0 for an empty name,
     * missing content, no items or no match, so a 0 does not tell a missing group from an empty
     * one.
     */
    public long getSizeByName(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return 0;
        }
        if (dataManager == null || dataManager.getContent() == null ) {
            return 0;
        }
        List<ScanItem> scanItems = dataManager.getContent().getItems();
        if (scanItems == null || scanItems.size() <= 0) {
           return 0;
        }
        for (ScanItem scanItem : scanItems) {
            if(scanItem == null){
                continue;
            }
            if(groupName.equals(scanItem.getFileName())){
                return scanItem.getCurrentSize();
            }
        }

        return 0;
    }
}
