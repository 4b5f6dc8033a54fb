/*
 * Runs a full deep scan as a chain of stages keyed by progress values. doScanStep receives a value
 * and calls the matching scanStageN method. That method raises pendingCount once for each task it
 * submits to scanManager. It then hands each task the next stage value, or it calls updateProgress
 * with that value when there is nothing to scan. The order is 1, 100, 200 and so on up to 1800,
 * and STAGE_1900 ends the scan through onScanCompleted. Every task gets the same dataFactory, the
 * ScanManager built in createDataFactory, so results from all stages meet in one object. The
 * path-based stages submit one StorageScanTask per path, and all of them carry the same next
 * stage.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.melrevik.libclean.core.ScanTaskScheduler;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanStatistics;
import com.melrevik.libclean.core.wxscan.util.WeChatScanPaths;
import com.zenretec.library.util.CommonConstants;

/**
 * 扫描的总任务
 */
public class DeepCleanTask extends ObservableScanTask<ScanManager> {
    /**
     * Stage values run in steps of 100. A step's scanStage method passes the next value to its
     * tasks, so inserting a stage means changing the value handed over by its predecessor.
     */
    public static final int STAGE_1 = 1;
    public static final int STAGE_100 = 100;
    public static final int STAGE_200 = 200;
    public static final int STAGE_300 = 300;
    public static final int STAGE_400 = 400;
    public static final int STAGE_500 = 500;
    public static final int STAGE_600 = 600;
    public static final int STAGE_700 = 700;
    public static final int STAGE_800 = 800;
    public static final int STAGE_900 = 900;
    public static final int STAGE_1000 = 1000;
    public static final int STAGE_1100 = 1100;
    public static final int STAGE_1200 = 1200;
    public static final int STAGE_1300 = 1300;
    public static final int STAGE_1400 = 1400;
    public static final int STAGE_1500 = 1500;
    public static final int STAGE_1600 = 1600;
    public static final int STAGE_1700 = 1700;
    public static final int STAGE_1800 = 1800;
    public static final int STAGE_1900 = 1900;

    public static final int STAGE_101 = 101;
    public static final int STAGE_201 = 201;
    public static final int STAGE_301 = 301;
    public static final int STAGE_401 = 401;
    public static final int STAGE_601 = 601;
    public static final int STAGE_701 = 701;
    public static final int STAGE_1001 = 1001;
    public static final int STAGE_1201 = 1201;
    public static final int STAGE_1401 = 1401;
    public static final int STAGE_1501 = 1501;
    public static final int STAGE_1601 = 1601;
    public static final int STAGE_1701 = 1701;
    public static final int STAGE_1801 = 1801;
    public static final int STAGE_1901 = 1901;

    public DeepCleanTask(ScanTaskScheduler handler) {
        super(handler);
        taskName = "DeepCleanTask";
    }

    /**
     * protectTime is set to 60 * 1000L, which is 60,000 ms. This happens only after super.run()
     * has returned.
     */
    @Override
    public void run() {
        super.run();
        protectTime = 60 * 1000L;
    }

    /**
     * Values not listed here, including the STAGE_x01 constants, fall through the switch and do
     * nothing.
     */
    @Override
    protected void doScanStep(int progress) {
        Log.i("==================", "deep progress = " + progress);
        switch (progress) {
            case STAGE_1:
                scanStage1();
                break;
            case STAGE_100:
                scanStage100();
                break;
            case STAGE_200:
                scanStage200();
                break;
            case STAGE_300:
                scanStage300();
                break;
            case STAGE_400:
                scanStage400();
                break;
            case STAGE_500:
                scanStage500();
                break;
            case STAGE_600:
                scanStage600();
                break;
            case STAGE_700:
                scanStage700();
                break;
            case STAGE_800:
                scanStage800();
                break;
            case STAGE_900:
                scanStage900();
                break;
            case STAGE_1000:
                scanStage1000();
                break;
            case STAGE_1100:
                scanStage1100();
                break;
            case STAGE_1200:
                scanStage1200();
                break;
            case STAGE_1300:
                scanStage1300();
                break;
            case STAGE_1400:
                scanStage1400();
                break;
            case STAGE_1500:
                scanStage1500();
                break;
            case STAGE_1600:
                scanStage1600();
                break;
            case STAGE_1700:
                scanStage1700();
                break;
            case STAGE_1800:
                scanStage1800();
                break;
            case STAGE_1900:
                onScanCompleted();
                break;
        }
    }

    @Override
    protected ScanManager createDataFactory() {
        return new ScanManager();
    }

    @Override
    protected ScanStatistics createStatistics() {
        return null;
    }

    @Override
    public void recycle() {

    }

    @Override
    public int getId() {
        return 6;
    }

    /**
     * dataFactory is cast to CleanScanBase for DataScanTask. The later stages pass dataFactory
     * without a cast.
     */
    private void scanStage1() {
        pendingCount.incrementAndGet();
        scanManager.execute(new DataScanTask(this,STAGE_100, (CleanScanBase) dataFactory));
    }

    private void scanStage100() {
        pendingCount.incrementAndGet();
        InstalledAppScanTask task = new InstalledAppScanTask(this, STAGE_200, dataFactory);
        scanManager.execute(task);
    }

    /**
     * 运行内存扫描
     */
    private void scanStage200() {
        pendingCount.incrementAndGet();
        RunningRamScanTask task = new RunningRamScanTask(this, STAGE_300, dataFactory);//运行内存扫描
        scanManager.execute(task);
    }

    private void scanStage300() {
        pendingCount.incrementAndGet();
        ResidueJunkScanTask task = new ResidueJunkScanTask(this,STAGE_400, dataFactory);//残留垃圾扫描
        scanManager.execute(task);
    }

    /**
     * 微信垃圾扫描任务
     */
    private void scanStage400() {
        // If storage is not mounted, no task is started and the chain moves straight on to
        // STAGE_500.
        if (isSdCardMounted()) {
            // The scan root is CommonConstants.SDCard with the weixin folder appended, and one
            // MmExportScanTask covers it.
            String sdCardPath = CommonConstants.SDCard;
            String rubbish = "/tencent/MicroMsg/weixin";
            if (!TextUtils.isEmpty(rubbish)) {
                pendingCount.incrementAndGet();
                MmExportScanTask task = new MmExportScanTask(this, STAGE_500,
                        sdCardPath + rubbish, dataFactory, true);
                scanManager.execute(task);
                return;
            }
        }
        updateProgress(STAGE_500);
    }

    private void scanStage1500() {
        pendingCount.incrementAndGet();
        ApkSortScan task = new ApkSortScan(this, STAGE_1600, dataFactory);
        scanManager.execute(task);
    }

    /**
     * Every image path gets its own StorageScanTask, and all of them hand on STAGE_600.
     */
    private void scanStage500() {
        if (isSdCardMounted()) {
            String[] paths = WeChatScanPaths.getImagePaths();
            // A null or empty path list skips the stage.
            if (paths == null || paths.length <= 0) { updateProgress(STAGE_600);return;}
            String sdCardPath = CommonConstants.SDCard;
            boolean started = false;
            for (String path : paths) {
                // Paths are skipped when they are empty or contain the folder scanned at stage
                // 400, compared without regard to case. For example,
                // "/Tencent/MicroMsg/WeiXin/img" lowercases to a string containing
                // "/tencent/micromsg/weixin" and is skipped.
                if (TextUtils.isEmpty(path) || path.toLowerCase().contains("/tencent/MicroMsg/weixin".toLowerCase())) { continue; }
                pendingCount.incrementAndGet();
                StorageScanTask task = new StorageScanTask(this, STAGE_600, sdCardPath + path, dataFactory);
                scanManager.execute(task);
                started = true;
            }
            // started stays false when every path was skipped. The method then falls through to
            // updateProgress, so the chain does not wait on tasks that were never submitted.
            if (started) { return; }
        }
        updateProgress(STAGE_600);
    }

    /**
     * The file scan runs only after the APK sort at stage 1500 has passed STAGE_1600.
     */
    private void scanStage1600() {
        pendingCount.incrementAndGet();
        FileScanTask task = new FileScanTask(this, STAGE_1700, dataFactory);
        scanManager.execute(task);
    }

    /**
     * Each received-file path starts a StorageScanTask that hands on STAGE_900. Empty entries are
     * skipped, and this stage has no started flag.
     */
    private void scanStage800() {
        if (isSdCardMounted()) {
            String[] paths = WeChatScanPaths.getReceivedFilePaths();
            // A null or empty list goes straight to STAGE_900 without a task.
            if (paths == null || paths.length <= 0) { updateProgress(STAGE_900); return; }
            String sdCardPath = CommonConstants.SDCard;
            for (String path : paths) {
                if (TextUtils.isEmpty(path)) {continue;}
                pendingCount.incrementAndGet();
                StorageScanTask task = new StorageScanTask(this,STAGE_900, sdCardPath + path, dataFactory);
                scanManager.execute(task);
            }
            return;
        }
        updateProgress(STAGE_900);
    }

    /**
     * Same filtering as stage 500 for video paths, including the check that leaves out the stage
     * 400 folder. The tasks hand on STAGE_700.
     */
    private void scanStage600() {
        if (isSdCardMounted()) {
            String[] paths = WeChatScanPaths.getVideoPaths();
            if (paths == null || paths.length <= 0) { updateProgress(STAGE_700); return;}
            boolean started = false;
            String sdCardPath = CommonConstants.SDCard;
            for (String path : paths) {
                if (TextUtils.isEmpty(path)
                        || path.toLowerCase().contains("/tencent/MicroMsg/weixin".toLowerCase())) {
                    continue;
                }
                pendingCount.incrementAndGet();
                StorageScanTask task = new StorageScanTask(this,STAGE_700, sdCardPath + path,dataFactory);
                scanManager.execute(task);
                started = true;
            }
            if (started) { return; }
        }
        updateProgress(STAGE_700);
    }

    private void scanStage1700() {
        pendingCount.incrementAndGet();
        WeChatSortScanner task = new WeChatSortScanner(this, STAGE_1800, dataFactory);
        scanManager.execute(task);
    }

    /**
     * WeChatSortScanner also runs at stages 900, 1100 and 1300, each time between two
     * path-based storage stages. Only the next stage value differs.
     */
    private void scanStage700() {
        pendingCount.incrementAndGet();
        WeChatSortScanner task = new WeChatSortScanner(this, STAGE_800,dataFactory);
        scanManager.execute(task);
    }

    /**
     * Stage1900Task hands on STAGE_1900, which makes doScanStep call onScanCompleted.
     */
    private void scanStage1800() {
        pendingCount.incrementAndGet();
        Stage1900Task task = new Stage1900Task(this, STAGE_1900, dataFactory);
        scanManager.execute(task);
    }

    private void scanStage1100() {
        pendingCount.incrementAndGet();
        WeChatSortScanner task = new WeChatSortScanner(this, STAGE_1200,dataFactory);
        scanManager.execute(task);
    }

    /**
     * Scans each non-empty temp path with its own StorageScanTask, all handing on STAGE_1100. An
     * empty list moves straight to STAGE_1100.
     */
    private void scanStage1000() {
        if (isSdCardMounted()) {
            String[] paths = WeChatScanPaths.getTempPaths();
            if (paths == null || paths.length <= 0) {updateProgress(STAGE_1100);return;}
            String sdCardPath = CommonConstants.SDCard;
            for (String path : paths) {
                if (TextUtils.isEmpty(path)) { continue; }
                pendingCount.incrementAndGet();
                StorageScanTask task = new StorageScanTask(this,STAGE_1100,sdCardPath + path,dataFactory);
                scanManager.execute(task);
            }
            return;
        }
        updateProgress(STAGE_1100);
    }

    /**
     * Same pattern for cache paths, leading to STAGE_1300.
     */
    private void scanStage1200() {
        if (isSdCardMounted()) {
            String[] paths = WeChatScanPaths.getCachePaths();
            if (paths == null || paths.length <= 0) { updateProgress(STAGE_1300); return;}
            String sdCardPath = CommonConstants.SDCard;
            for (String path : paths) {
                if (TextUtils.isEmpty(path)) { continue; }
                pendingCount.incrementAndGet();
                StorageScanTask task = new StorageScanTask(this, STAGE_1300,sdCardPath + path, dataFactory);
                scanManager.execute(task);
            }
            return;
        }
        updateProgress(STAGE_1300);
    }

    private void scanStage1300() {
        pendingCount.incrementAndGet();
        WeChatSortScanner task = new WeChatSortScanner(this, STAGE_1400,dataFactory);
        scanManager.execute(task);
    }

    private void scanStage900() {
        pendingCount.incrementAndGet();
        WeChatSortScanner task = new WeChatSortScanner(this,STAGE_1000, dataFactory);
        scanManager.execute(task);
    }

    /**
     * PicScanTask2 runs after the last WeChatSortScanner at 1300 and hands on STAGE_1500.
     */
    private void scanStage1400() {
        pendingCount.incrementAndGet();
        PicScanTask2 task = new PicScanTask2(this,STAGE_1500, dataFactory);
        scanManager.execute(task);
    }

    /**
     * Only MEDIA_MOUNTED counts. A read-only or missing card returns false, and the path stages
     * then skip themselves.
     */
    @Override
    public boolean isSdCardMounted() {
        return  Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
