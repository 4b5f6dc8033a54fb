/*
 * Supplies the statistics labels for the junk scan. progressName turns the scanner's step codes
 * into stage labels, and the page name and the type both return the same fixed string.
 */
package com.app.core;

import com.melrevik.libclean.core.base.ScanStatistics;

public class QqScanStepNames extends ScanStatistics {
    @Override
    protected String progressName(int progress) {
        // Only the listed codes have labels. Others, such as STEP_100 or STEP_101, map to an empty
        // string.
        switch (progress) {
            case QqScanner.STEP_1:
                return "cache";
            case QqScanner.STEP_200:
                return "chatPic";
            case QqScanner.STEP_300:
                return "chatVideo";
            case QqScanner.STEP_400:
                return "chatAndVideoSort";
            case QqScanner.STEP_500:
                return "chatVoice";
            case QqScanner.STEP_600:
                return "chatVoiceSort";
            case QqScanner.STEP_700:
                return "received";
            case QqScanner.STEP_800:
                return "receivedSort";
            case QqScanner.STEP_900:
                return "savePic";
            case QqScanner.STEP_1000:
                return "savePicSort";
            case QqScanner.STEP_1100:
                return "completed";
            default:
                return "";
        }
    }

    @Override
    protected String createPageName() {
        return "qq";
    }

    @Override
    protected String getType() {
        return "qq";
    }
}
