/*
 * Presents a cleaning screen for one clean type: subclasses supply the scanner and the content
 * model, and the constructor creates the scanner and initializes it. startScan starts the shared
 * ScanTaskManager task for cleanType, subscribes an observer and starts the scanner timer. Once
 * the task reports finished, the observer runs onStopScan and unsubscribes itself. deleteData
 * picks eligible items from the content and hands them both to a progress thread and to a
 * background delete service, and cancelTasks tears all of this down.
 */
package com.zenretec.ui.dumpclean.tencent.presenter;

import com.app.core.DeleteProgressThread;
import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanDataQuery;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.FileCacheItem;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTencentPresenter {
    protected TencentCleanView mvpView;
    protected ScanDataQuery<?> scanner;
    /**
     * Set by startScan and reset to null whenever it is unsubscribed, so null means no
     * subscription is held.
     */
    private ScanTaskObserver scanObserver;
    protected DataUpdateListener dataListener;
    /**
     * Key under which ScanTaskManager tracks the task, its finish state and its observers.
     */
    private int cleanType;
    /**
     * At most one delete thread is kept; a new delete stops the previous one first.
     */
    private DeleteProgressThread deleteTask;

    public BaseTencentPresenter(TencentCleanView view, int cleanType) {
        this.mvpView = view;
        this.cleanType = cleanType;
        // createScanner runs inside this constructor, before any subclass field initializers or
        // constructor body, so implementations must not rely on them.
        scanner = createScanner();

        if (scanner != null) {
            scanner.initQuery();
        }
    }

    /**
     * Runs as the scan observer callback; until the task for cleanType reports finished it does
     * nothing, so the subscription survives intermediate notifications.
     */
    private void unregisterObserver() {
        if (ScanTaskManager.isScanFinish(cleanType)) {
            onStopScan();
            ScanTaskManager.unsubscribe(cleanType, scanObserver);
            scanObserver = null;
        }
    }

    private boolean startDelete(ArrayList<ScanItem> fileList) {
        if (fileList == null) {
            return false;
        }

        if (deleteTask != null) {
            deleteTask.stop();
        }

        deleteTask = new DeleteProgressThread(mvpView, fileList);
        deleteTask.start();

        // The service gets its own copy of the list, separate from the one the progress thread
        // holds.
        BackgroundDoSomethingService.startDeleteAction(ActivityTracker.getContext(),
                new ArrayList<ScanItem>(fileList));
        return true;
    }

    public abstract TencentContent createContent();

    protected abstract ScanDataQuery<?> createScanner();

    public void cancelTasks() {
        if (scanner != null) {
            scanner.release();
        }

        if (deleteTask != null) {
            deleteTask.stop();
        }

        if (scanObserver != null) {
            ScanTaskManager.unsubscribe(cleanType, scanObserver);
            scanObserver = null;
        }
    }

    public void onAttach() {
    }

    /**
     * Returns false when there is no view, no content or no list. Each selected item is re-read
     * from the content by its real position, so the content's own item is deleted rather than the
     * passed one. It must be checked, have delete status 0, be non-empty and be a FileCacheItem.
     */
    public boolean deleteData(List<ScanItem> selectedItems) {
        if (mvpView == null) {
            return false;
        }

        TencentContent content = createContent();
        if (content == null) {
            return false;
        }

        if (selectedItems == null) {
            return false;
        }

        ArrayList<ScanItem> deleteItems = new ArrayList<>();
        for (ScanItem item : selectedItems) {
            if (item != null && item.isChecked() && item.getDeleteStatus() == 0) {
                ScanItem scanItem = content.getItem(item.getRealPosition());
                if (scanItem != null && !scanItem.isEmpty() && scanItem instanceof FileCacheItem) {
                    deleteItems.add(scanItem);
                }
            }
        }

        // A delete starts only when at least one item qualified.
        return !deleteItems.isEmpty() && startDelete(deleteItems);
    }

    public TencentContent getContent() {
        return createContent();
    }

    public long getSize() {
        // Yields 0 when no content is available.
        return createContent() == null ? 0 : createContent().getTotalSize();
    }

    public boolean isObserving() {
        // True only once the scan task for cleanType is finished.
        return ScanTaskManager.isScanFinish(cleanType);
    }

    public void pauseScan() {
        if (scanner != null) {
            scanner.pauseQuery();
        }
    }

    public void resumeScan() {
        if (scanner != null) {
            scanner.resumeQuery();
        }
    }

    public void sendScanFinishStat() {
        StatisticEvent.Builder eventBuilder = new StatisticEvent.Builder().setActionId("show")
                .setPageName("scanFinish");
        // The type is set only for the two known actions; any other action sends the event without
        // a type.
        if ("clean_wechat".equals(mvpView.getAction())) {
            eventBuilder.setType("wechatClean");
        } else if ("clean_qq".equals(mvpView.getAction())) {
            eventBuilder.setType("qqClean");
        }
        StatisticSpec.sendNewEvent(eventBuilder.build());
    }

    public void startScan() {
        ScanTaskManager.startTask(cleanType);
        if (scanObserver == null) {
            // The same observer instance is reused, so subscribe and unsubscribe see one
            // reference.
            scanObserver = this::unregisterObserver;
        }
        ScanTaskManager.subscribe(cleanType, scanObserver);
        if (scanner != null) {
            scanner.startTimer();
        }
    }

    protected abstract void onStopScan();
}
