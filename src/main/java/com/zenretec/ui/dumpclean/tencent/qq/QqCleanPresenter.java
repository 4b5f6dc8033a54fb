/*
 * Scan query for QQ junk that drives a TencentCleanView: createResult pulls the shared scan result
 * for its type from ScanTaskManager, setLoading moves the displayed size toward the scanned total,
 * and each callback pushes that size to the view. release clears the view, so later callbacks
 * return early.
 */
package com.zenretec.ui.dumpclean.tencent.qq;

import com.app.core.TencentJunkContainer;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanDataQuery;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

public class QqCleanPresenter extends ScanDataQuery<TencentJunkContainer> {

    private TencentCleanView view;

    /**
     * Size currently shown to the user; it trails the real total until loading finishes.
     */
    private long scannedSize = 0;

    public QqCleanPresenter(TencentCleanView view) {
        super(2, 200L);
        this.view = view;
    }

    @Override
    protected void onFirstFailure() {
        if (view == null) {
            return;
        }
        view.updateData(scannedSize);
        // Starts the animation here, while onSuccess stops it and also shows the ad view.
        view.startAnim();
        view.refreshListView();
    }

    @Override
    protected void onSuccess() {
        if (view == null) {
            return;
        }
        TencentCleanView cleanView = view;
        cleanView.updateData(scannedSize);
        cleanView.stopAnim();
        cleanView.refreshListView();
        cleanView.showAdView();
    }

    @Override
    protected void onRetry() {
        if (view == null) {
            return;
        }
        view.updateData(scannedSize);
        // The finished flag is consumed here, so the list is refreshed once per finish rather than
        // on every retry.
        if (result.finished) {
            result.finished = false;
            view.refreshListView();
        }
    }

    @Override
    protected void setLoading(boolean finished) {
        if (result == null) {
            return;
        }
        // With a total of 1000 and scannedSize 0, unfinished calls give 250, then 437 (integer
        // division drops the fraction), then 577; a finished call jumps straight to 1000.
        if (finished) {
            scannedSize = result.getContent().getTotalSize();
        } else if (result.getContent() != null) {
            // Move the shown size a quarter of the way toward the current total
            scannedSize += ((result.getContent().getTotalSize() - scannedSize) / 4);
        }
    }

    @Override
    public void release() {
        super.release();
        view = null;
    }

    @Override
    public TencentJunkContainer createResult() {
        return (TencentJunkContainer) ScanTaskManager.getScanResult(type);
    }

}
