/*
 * Supplies statistics labels for the main scan. The page name and type are both "mainScan", and
 * progressName maps MainScanTask step constants to short labels.
 */
package com.app.core;

import com.melrevik.libclean.core.base.ScanStatistics;

public class MainScanLabels extends ScanStatistics {

    @Override
    protected String createPageName() {
        return "mainScan";
    }

    @Override
    protected String getType() {
        return "mainScan";
    }

    @Override
    protected String progressName(int progress) {
        // PROGRESS_SCAN_CACHE, every _DONE value and any unknown step get an empty string.
        switch (progress) {
            case MainScanTask.PROGRESS_SCAN_APP:
                return "appCache";
            case MainScanTask.PROGRESS_SCAN_RAM:
                return "ram";
            case MainScanTask.PROGRESS_SCAN_RESIDUE:
                return "apkRepeatAndSort";
            case MainScanTask.PROGRESS_SCAN_APK:
                return "apk";
            case MainScanTask.PROGRESS_COMPLETE:
                return "residualCache";
            case MainScanTask.PROGRESS_FINISH:
                return "completed";
            case MainScanTask.PROGRESS_START:
                return "prepare";
            default:
                return "";
        }
    }
}
