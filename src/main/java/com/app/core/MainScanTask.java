/*
 * Runs the main junk scan as a chain of steps on a ScanTaskScheduler. doScanStep receives a step
 * constant and schedules one or more workers, and each worker is built with the constant of a
 * later step. Each scheduled worker is counted in pendingCount before it is handed to the
 * scheduler. One step runs inline instead: it commits pending data in the JunkDataContainer and
 * moves straight on. In background mode, observer handling is replaced by a single weakly held
 * observer.
 */
package com.app.core;

import com.melrevik.libclean.core.ScanTaskScheduler;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanStatistics;
import com.melrevik.libclean.core.base.ScanTaskObserver;

import java.lang.ref.WeakReference;

public class MainScanTask extends ObservableScanTask<JunkDataContainer> {

    /**
     * Read on every subscribe, unSubscribe and status change. It should keep the same value
     * between a subscribe and its matching unSubscribe, or the two calls go down different paths.
     */
    private boolean scanInBackground = false;
    /**
     * Held weakly, so the observer can be collected. A cleared reference then skips notifications
     * without error.
     */
    private WeakReference<ScanTaskObserver> observerRef;

    /**
     * 开始，准备
     */
    public static final int PROGRESS_START = 1;

    /**
     * 准备完成，插入进度
     */
    public static final int PROGRESS_SCAN_CACHE = 100;
    /**
     * Each _DONE value is its step plus one. JunkScanResult2 marks collectors ready on these
     * values.
     */
    public static final int PROGRESS_SCAN_CACHE_DONE = 101;

    /**
     * 应用缓存，进度
     */
    public static final int PROGRESS_SCAN_APP = 200;
    public static final int PROGRESS_SCAN_APP_DONE = 201;

    /**
     * {@link com.melrevik.libclean.mode.InstalledAppAndRAM}
     */
    public static final int PROGRESS_SCAN_RAM = 300;
    public static final int PROGRESS_SCAN_RAM_DONE = 301;

    /**
     * 用于获取APK信息
     */
    public static final int PROGRESS_SCAN_APK = 400;
    public static final int PROGRESS_SCAN_APK_DONE = 401;

    /**
     * APK去重与排序
     */
    public static final int PROGRESS_SCAN_RESIDUE = 500;
    public static final int PROGRESS_SCAN_RESIDUE_DONE = 501;

    /**
     * 卸载残留，进度
     */
    public static final int PROGRESS_COMPLETE = 600;
    public static final int PROGRESS_COMPLETE_DONE = 601;

    /**
     * 最后一个任务，进度
     */
    public static final int PROGRESS_FINISH = 700;
    public static final int PROGRESS_FINISH_DONE = 701;


    @Override
    public int getId() {
        return 4;
    }

    public MainScanTask(ScanTaskScheduler scanManager) {
        super(scanManager);
        this.taskName = "MainTask";
        this.protectTime = 1000;
    }

    @Override
    protected void doScanStep(int step) {
        // The chain: START gives a no-op task for SCAN_CACHE, then FileScanTask2 for SCAN_APP,
        // InstalledAppScanTask for SCAN_RAM, RunningRamScanTask for SCAN_APK, then two
        // ApkScanTask2 for SCAN_RESIDUE. SCAN_RESIDUE runs inline and moves to COMPLETE, which
        // schedules ResidueJunkScanTask for FINISH.
        switch (step) {
            case PROGRESS_START:
                schedulePrepare();
                break;
            case PROGRESS_SCAN_CACHE:
                scheduleAppCacheScan();
                break;
            case PROGRESS_SCAN_APP:
                scheduleInstalledAppScan();
                break;
            case PROGRESS_SCAN_RAM:
                scheduleRamScan();
                break;
            case PROGRESS_SCAN_APK:
                scheduleApkScans();
                break;
            case PROGRESS_SCAN_RESIDUE:
                completeResidueScan();
                break;
            case PROGRESS_COMPLETE:
                scheduleResidueScan();
                break;
            case PROGRESS_FINISH:
                onScanCompleted();
                break;

            default:
                ;
        }
    }

    @Override
    protected JunkDataContainer createDataFactory() {
        return new JunkDataContainer();
    }

    public void setScanInBackground(boolean scanInBackground) {
        this.scanInBackground = scanInBackground;
    }

    @Override
    protected ScanStatistics createStatistics() {
        return new MainScanLabels();
    }

    private void schedulePrepare() {
        // Counted before the worker goes to the scheduler, so the count covers the worker from the
        // moment it can run.
        pendingCount.incrementAndGet();
        scanManager.execute(new NoOpScanTask(this, PROGRESS_SCAN_CACHE));
    }

    private void scheduleRamScan() {
        pendingCount.incrementAndGet();
        scanManager.execute(new RunningRamScanTask(this, PROGRESS_SCAN_APK, dataFactory));
    }

    private void scheduleInstalledAppScan() {
        pendingCount.incrementAndGet();
        scanManager.execute(new InstalledAppScanTask(this, PROGRESS_SCAN_RAM, dataFactory));
    }

    private void scheduleAppCacheScan() {
        pendingCount.incrementAndGet();
        scanManager.execute(new FileScanTask2(this, PROGRESS_SCAN_APP, dataFactory));
    }

    /**
     * Schedules two workers, one for the primary path and one for whatever
     * getExternalStoragePathOrNull returns; each is counted separately. Both report the same next
     * step.
     */
    private void scheduleApkScans() {
        pendingCount.incrementAndGet();
        final String primary = FileUtils.getPrimaryStoragePath();
        scanManager.execute(new ApkScanTask2(this, PROGRESS_SCAN_RESIDUE, dataFactory, primary, 0));
        pendingCount.incrementAndGet();
        final String external = FileUtils.getExternalStoragePathOrNull();
        scanManager.execute(new ApkScanTask2(this, PROGRESS_SCAN_RESIDUE, dataFactory, external, 0));
    }


    private void scheduleResidueScan() {
        pendingCount.incrementAndGet();
        scanManager.execute(new ResidueJunkScanTask(this, PROGRESS_FINISH, dataFactory));
    }

    /**
     * No worker here: pending data is committed first, so the residue step after it reads
     * committed data.
     */
    private void completeResidueScan() {
        if (dataFactory != null) dataFactory.commitPending();
        updateProgress(PROGRESS_COMPLETE);
    }

    @Override
    public void onStatusChange() {
        // In background mode only the weakly held observer is notified, and the superclass
        // dispatch is skipped.
        if (this.scanInBackground && observerRef != null) {
            ScanTaskObserver tmp = observerRef.get();
            if (tmp != null) {
                tmp.onScanTaskStatusChange();
            }
            return;
        }
        super.onStatusChange();
    }

    @Override
    public void subscribe(ScanTaskObserver observer) {
        // A null observer in background mode still goes to the superclass.
        if (this.scanInBackground && observer != null) {
            this.observerRef = new WeakReference<>(observer);
            return;
        }
        super.subscribe(observer);
    }

    @Override
    public void unSubscribe(ScanTaskObserver observer) {
        // In background mode the stored observer is dropped whichever observer is passed in.
        if (this.scanInBackground) {
            this.observerRef = null;
            return;
        }
        super.unSubscribe(observer);
    }

    @Override
    public void recycle() {

    }
}
