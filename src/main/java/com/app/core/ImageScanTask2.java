/*
 * Scans the top level of the SD card path by starting one ImageScanTask for each child entry,
 * skipping camera and pictures folders. The base class drives the work through doScanStep with a
 * step number. Step 1 moves progress to the directory step. That step fans out the subtasks, and
 * any other step completes the scan. Each subtask is counted in pendingCount before it is queued
 * on scanManager, and all of them share this task's dataFactory.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.core.ScanTaskScheduler;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanStatistics;
import com.zenretec.library.util.CommonConstants;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ImageScanTask2 extends ObservableScanTask<ScanItemContainer> {

    private static final int TASK_TYPE_IMAGE = 100;

    private static final int PROGRESS_SCAN_DIR = 10;

    private List<String> excludedDirs;

    public ImageScanTask2(ScanTaskScheduler scanTaskScheduler) {
        super(scanTaskScheduler);
        taskName = "FindImagesTask";
        // One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
        protectTime = 60 * 60 * 1000;
        // Top-level folder names the file filter rejects; both DCIM spellings are listed because
        // the lookup below compares names exactly.
        excludedDirs = new ArrayList<>(3);
        excludedDirs.add("DCIM");
        excludedDirs.add("dcim");
        excludedDirs.add(Environment.DIRECTORY_PICTURES);
    }

    @Override
    public int getId() {
        return 3;
    }

    @Override
    public void recycle() {

    }

    @Override
    protected ScanItemContainer createDataFactory() {
        return new ScanItemContainer();
    }

    @Override
    protected ScanStatistics createStatistics() {
        return null;
    }

    @Override
    protected void doScanStep(int step) {
        // Step 1 only advances progress to PROGRESS_SCAN_DIR; the directory step does the fan-out;
        // every other value, including TASK_TYPE_IMAGE (100), ends the scan.
        switch (step) {
            case 1:
                updateProgress(PROGRESS_SCAN_DIR);
                break;
            case PROGRESS_SCAN_DIR:
                scanSdCardDirs();
                break;
            default:
                onScanCompleted();
                break;
        }
    }

    private void scanSdCardDirs() {
        // Without mounted external storage no subtasks are created and progress jumps straight to
        // TASK_TYPE_IMAGE.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateProgress(TASK_TYPE_IMAGE);
            return;
        }
        String sdCard = CommonConstants.SDCard;
        File file = new File(sdCard);
        if (!file.exists() || !file.isDirectory()) {
            updateProgress(TASK_TYPE_IMAGE);
            return;
        }
        // list returns bare child names, not full paths, so each name is joined to sdCard before
        // it is scanned.
        String[] names = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Exact, case-sensitive match, so a folder named Dcim is not excluded and still
                // gets scanned.
                return excludedDirs == null || !excludedDirs.contains(name);
            }
        });
        // list yields null when the path is unreadable or not a directory; then nothing is queued.
        if (names != null && names.length > 0) {
            for (String name : names) {
                if (!TextUtils.isEmpty(name)) {
                    // Counted before the subtask is queued, so the count already covers it by the
                    // time it can run.
                    pendingCount.incrementAndGet();
                    // For example, a root of /storage/emulated/0 and a name of Download give
                    // /storage/emulated/0/Download.
                    scanManager.execute(new ImageScanTask(this, TASK_TYPE_IMAGE, sdCard.concat(File.separator).concat(name), dataFactory));
                }
            }
        }
    }
}
