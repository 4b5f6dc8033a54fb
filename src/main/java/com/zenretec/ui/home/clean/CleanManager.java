/*
 * Puts one interface in front of two scan presenters that share one MainCleanView, choosing
 * between them by the view's clean mode. Mode 6 routes calls to the deep presenter and the
 * DEEP_CLEAN scan task. Any other mode, or a null view, routes to the normal presenter and the
 * MAIN_FOREGROUND task. Both presenters are built and have initQuery called in the constructor
 * whatever the mode, and pause, resume and stopClean act on both of them.
 */
package com.zenretec.ui.home.clean;

import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.ui.dumpclean.CleanLauncher;
import com.zenretec.ui.dumpclean.main.MainCleanView;

public class CleanManager {

    private final CleanScanPresenter normalCleaner;
    private final FakeScanPresenter deepCleaner;
    private final MainCleanView cleanView;

    public CleanManager(MainCleanView cleanView){
        this.cleanView = cleanView;
        // Each presenter gets initQuery right after it is constructed, before any other manager
        // call can reach it.
        normalCleaner = new CleanScanPresenter(cleanView);
        normalCleaner.initQuery();
        deepCleaner = new FakeScanPresenter(cleanView);
        deepCleaner.initQuery();
    }

    public void startClean() {
        // A null view fails this test, so it falls through to the normal clean.
        if (cleanView != null && cleanView.getCleanMode() ==  6){
            // 深度清理
            ScanTaskManager.setProtectTime(ScanTaskManager.TYPE_TASK_DEEP_CLEAN, 0L);
            ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
        }else{
            CleanLauncher.runCleanNow();
        }
    }

    public long getScannedSize() {
        // Deep mode reports only the selected total, while normal mode reports the presenter's
        // whole total.
        if (cleanView != null && cleanView.getCleanMode() ==  6){
            // 深度清理
            return deepCleaner.getSelectedTotalSize();
        } else {
            return normalCleaner.getTotalSize();
        }
    }

    /**
     * stopEngine stops only the current mode's task, but both presenters are released afterwards.
     */
    public void stopClean() {
        stopEngine();
        normalCleaner.release();
        deepCleaner.release();
    }

    /**
     * Both presenters are paused whatever the mode, and resumeClean mirrors this.
     */
    public void pauseClean() {
        deepCleaner.pauseQuery();
        normalCleaner.pauseQuery();
    }

    public void resumeClean() {
        deepCleaner.resumeQuery();
        normalCleaner.resumeQuery();
    }

    /**
     * Drops the protection window of the current mode's scan, so the next scan runs anew instead
     * of reusing the last result.
     */
    public void clearResult() {
        ScanTaskManager.setProtectTime(cleanView != null && cleanView.getCleanMode() == 6 ? ScanTaskManager.TYPE_TASK_DEEP_CLEAN : ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND, 0L);
    }

    public void startScan() {
        if (cleanView != null && cleanView.getCleanMode() ==  6){
            // 深度清理
            deepCleaner.triggerTimer();
        }else{
            normalCleaner.triggerTimer();
        }
    }

    public void resetClean() {
        // In deep mode, startSmartClean replays a fake scan if the deep task has finished, and
        // starts the real timer otherwise.
        if (cleanView != null && cleanView.getCleanMode() ==  6){
            deepCleaner.startSmartClean();
        } else {
            normalCleaner.refreshScan();
        }
    }

    public boolean isCleanAvailable() {
        // Counts as available only once the current mode's scan task reports it has finished.
        if (cleanView != null && cleanView.getCleanMode() ==  6){
            // 深度清理
            return ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
        }else{
            return ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
        }
    }

    public void refreshCleanData() {
        if (cleanView != null && cleanView.getCleanMode() ==  6){
            // 深度清理
            deepCleaner.startTimer();
        }else{
            normalCleaner.startTimer();
        }
    }

    public void stopEngine() {
        if (cleanView != null && cleanView.getCleanMode() ==  6){
            // 深度清理
            ScanTaskManager.stopTask(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
        } else {
            ScanTaskManager.stopTask(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
        }
    }
}
