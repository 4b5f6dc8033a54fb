/*
 * Runs the junk scan as a chain of stages driven by doScanStep. Each step code starts one stage,
 * and each stage posts its tasks with the code of the next case label, so the stages run in a
 * fixed order from the estimate task at STEP_1 to onScanCompleted at STEP_1100. Directory stages
 * post one folder task per non-empty path from a QQScanPaths list under the external storage root;
 * the other stages post a single task. Every posted task is counted in pendingCount before it is
 * handed to scanManager, and all tasks share the scanner's dataFactory.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.core.ScanTaskScheduler;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanStatistics;
import com.melrevik.libclean.core.qqscan.util.QQScanPaths;
import com.zenretec.library.util.CommonConstants;

public class QqScanner extends ObservableScanTask<QqJunkContainer> {
    public static final int STEP_1 = 1;
    public static final int STEP_100 = 100;
    public static final int STEP_101 = 101;
    public static final int STEP_200 = 200;
    public static final int STEP_201 = 201;
    public static final int STEP_300 = 300;
    public static final int STEP_301 = 301;
    public static final int STEP_400 = 400;
    public static final int STEP_401 = 401;
    public static final int STEP_500 = 500;
    public static final int STEP_600 = 600;
    public static final int STEP_700 = 700;
    public static final int STEP_701 = 701;
    public static final int STEP_800 = 800;
    public static final int STEP_900 = 900;
    public static final int STEP_901 = 901;
    public static final int STEP_1000 = 1000;
    public static final int STEP_1100 = 1100;
    public static final int STEP_1101 = 1101;

    public QqScanner(ScanTaskScheduler handler) {
        super(handler);
        taskName = "QQTask";
        // One hour, 3,600,000 ms.
        protectTime = 3600 * 1000;
    }

    /**
     * 扫描聊天图片
     */
    private void scanChatPicDirs() {
        String[] paths;
        // When storage is not mounted or no paths are returned, the stage posts nothing and calls
        // updateProgress with the same code its tasks would carry.
        if (isSdCardMounted() && (paths = QQScanPaths.getPicPaths()) != null && paths.length > 0) {
            String sdcardPath = CommonConstants.SDCard;
            for (String item : paths) {
                if (!TextUtils.isEmpty(item)) {
                    pendingCount.incrementAndGet();
                    // Each path entry is appended to the storage root as is, with no separator
                    // added.
                    scanManager.execute(new FolderScanTask2(this, STEP_200, sdcardPath + item, dataFactory));
                }
            }
        } else {
            updateProgress(STEP_200);
        }
    }

    /**
     * 扫描聊天视频
     */
    private void scanChatAlbumDirs() {
        String[] paths;
        if (isSdCardMounted() && (paths = QQScanPaths.getVideoPaths()) != null && paths.length > 0) {
            String sdcardPath = CommonConstants.SDCard;
            for (String item : paths) {
                if (!TextUtils.isEmpty(item)) {
                    pendingCount.incrementAndGet();
                    scanManager.execute(new FolderScanTask2(this, STEP_400, sdcardPath + item, dataFactory));
                }
            }
        } else {
            updateProgress(STEP_400);
        }
    }

    /**
     * 扫描时跳过 QQ 图片保存目录
     */
    private void scanReceivedDirs() {
        String[] paths;
        // Reads getMusicPaths. Entries containing the image-save fragment are dropped whole, and
        // the filter flag makes each posted task also skip matching subdirectories one level down.
        if (isSdCardMounted() && (paths = QQScanPaths.getMusicPaths()) != null && paths.length > 0) {
            String sdcardPath = CommonConstants.SDCard;
            for (String item : paths) {
                if (!TextUtils.isEmpty(item)) {
                    if (item.toLowerCase().contains("/tencent/qq_images"))
                        continue;
                    pendingCount.incrementAndGet();
                    scanManager.execute(new FilteredDirectoryScanTask(this, STEP_300, sdcardPath + item, dataFactory, true));
                }
            }
        } else {
            updateProgress(STEP_300);
        }
    }

    /**
     * 扫描语音文件夹
     */
    private void scanVoiceDirs() {
        String[] paths;
        if (isSdCardMounted() && (paths = QQScanPaths.getVoicePaths()) != null && paths.length > 0) {
            String sdcardPath = CommonConstants.SDCard;
            for (String item : paths) {
                if (!TextUtils.isEmpty(item)) {
                    pendingCount.incrementAndGet();
                    scanManager.execute(new FolderScanTask2(this, STEP_600, sdcardPath + item, dataFactory));
                }
            }
        } else {
            updateProgress(STEP_600);
        }
    }

    /**
     * Reads getDocPaths; the tasks carry STEP_800, which leads on to the next sort stage.
     */
    private void scanReceivedSortDirs() {
        String[] paths;
        if (isSdCardMounted() && (paths = QQScanPaths.getDocPaths()) != null && paths.length > 0) {
            String sdcardPath = CommonConstants.SDCard;
            for (String item : paths) {
                if (!TextUtils.isEmpty(item)) {
                    pendingCount.incrementAndGet();
                    scanManager.execute(new FolderScanTask2(this, STEP_800, sdcardPath + item, dataFactory));
                }
            }
        } else {
            updateProgress(STEP_800);
        }
    }

    /**
     * 扫描保存的图片
     */
    private void scanSavePicDirs() {
        // Reads getCachePaths; the tasks carry STEP_1000, which leads to the last sort task.
        String[] paths;
        if (isSdCardMounted() && (paths = QQScanPaths.getCachePaths()) != null && paths.length > 0) {
            String sdcardPath = CommonConstants.SDCard;
            for (String item : paths) {
                if (!TextUtils.isEmpty(item)) {
                    pendingCount.incrementAndGet();
                    scanManager.execute(new FolderScanTask2(this, STEP_1000, sdcardPath + item, dataFactory));
                }
            }
        } else {
            updateProgress(STEP_1000);
        }
    }

    private void scanVoiceFiles() {
        // Unlike the directory stages, this posts exactly one task with no storage check and no
        // fallback.
        pendingCount.incrementAndGet();
        scanManager.execute(new QqSortTask(this, STEP_500, dataFactory));
    }

    private void scanSavePicFiles() {
        pendingCount.incrementAndGet();
        scanManager.execute(new QqSortTask(this, STEP_900, dataFactory));
    }

    private void scanCacheFiles() {
        pendingCount.incrementAndGet();
        scanManager.execute(new JunkEstimateScanTask(this, STEP_100, dataFactory));
    }

    private void scanReceivedFiles() {
        pendingCount.incrementAndGet();
        scanManager.execute(new QqSortTask(this, STEP_700, dataFactory));
    }

    private void scanCompleted() {
        pendingCount.incrementAndGet();
        scanManager.execute(new QqSortTask(this, STEP_1100, dataFactory));
    }

    @Override
    public boolean isScanFinish() {
        // 10000 counts as finished here. Passed to doScanStep, the same code starts the chain
        // again at the estimate stage, like STEP_1.
        return progress == 10000;
    }

    @Override
    public boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
        String sdCardStatus = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(sdCardStatus);
    }

    /**
     * 记录任务数据类
     */
    @Override
    protected ScanStatistics createStatistics() {
        return new QqScanStepNames();
    }

    @Override
    public int getId() {
        return 2;
    }

    @Override
    protected void doScanStep(int progressStep) {
        // 1 or 10000 post the estimate task; 100, 200 and 300 scan the picture, music and video
        // path lists; 400 posts a sort task; 500 scans the voice paths; 600 sorts; 700 scans the
        // doc paths; 800 sorts; 900 scans the cache paths; 1000 posts the last sort; 1100
        // completes. Unlisted codes such as STEP_101 do nothing.
        switch (progressStep) {
            case STEP_1://启动缓存扫描
            case 10000:
                scanCacheFiles();
                break;
            case STEP_100:
                scanChatPicDirs();
                break;
            case STEP_200:
                scanReceivedDirs();
                break;
            case STEP_300:
                scanChatAlbumDirs();
                break;
            case STEP_400:
                scanVoiceFiles();
                break;
            case STEP_500:
                scanVoiceDirs();
                break;
            case STEP_600:
                scanReceivedFiles();
                break;
            case STEP_700:
                scanReceivedSortDirs();
                break;
            case STEP_800:
                scanSavePicFiles();
                break;
            case STEP_900:
                scanSavePicDirs();
                break;
            case STEP_1000:
                scanCompleted();
                break;
            case STEP_1100:
                onScanCompleted();
                break;
        }
    }

    @Override
    protected QqJunkContainer createDataFactory() {
        return new QqJunkContainer();
    }

    @Override
    public void recycle() {

    }
}
