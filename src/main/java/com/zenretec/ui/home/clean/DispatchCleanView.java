package com.zenretec.ui.home.clean;

/**
 * The clean tab, as the top clean page reports its scan to it.
 */
public interface DispatchCleanView {

    void startScanAnim();

    void stopScanAnim();

    void refreshScanSize(long junkSize);

    void showScanStopView(long junkSize);

    void onScanEnd();
}
