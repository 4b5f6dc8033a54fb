/*
 * Polls the scan result for one task type through the ScanDataQuery base and pushes progress into
 * a PatchCleanView. On first failure, success or retry it shows the current scannedSize, and it
 * starts, stops or refreshes the list. After release the view is dropped, and those callbacks
 * return early.
 */
package com.zenretec.ui.patchclean;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanDataQuery;
import com.app.core.PatchScanResult;

public class PatchCleanTask extends ScanDataQuery<PatchScanResult> {

    protected PatchCleanView view;
    private long scannedSize = 0l;

    public PatchCleanTask(PatchCleanView view) {
        super(7, 150);
        this.view = view;
    }

    @Override
    public PatchScanResult createResult() {
        // Fetches the shared result object for this task's type from ScanTaskManager and casts it.
        return (PatchScanResult) ScanTaskManager.getScanResult(type);
    }

    @Override
    protected void onFirstFailure() {
        if (view == null) {
            return;
        }
        view.updateData(scannedSize);
        view.startAnim();
        view.refreshListView();
    }

    @Override
    protected void onSuccess() {
        if (view == null) {
            return;
        }
        view.updateData(scannedSize);
        view.stopAnim();
        view.refreshListView();
    }

    /**
     * 更新已扫描大小，扫描结果有变化时才刷新列表
     */
    @Override
    protected void onRetry() {
        if (view == null) {
            return;
        }
        view.updateData(scannedSize);
        if (result.changed) {
            // The flag is cleared so that the same change refreshes the list only once.
            result.changed = false;
            if (view != null) {
                view.refreshListView();
            }
        }
    }

    /**
     * 扫描未完成时，已扫描大小每次逼近结果大小的四分之一，模拟增长效果
     */
    @Override
    protected void setLoading(boolean finished) {
        if (result == null) {
            return;
        }
        if (finished) {
            scannedSize = result.getSize();
        } else {
            long tmpSize = result.getSize();
            // Integer division: with a result of 1000 and a start of 0, the value goes to 250,
            // then 437, then 577.
            scannedSize += ((tmpSize - scannedSize) / 4);
        }
    }


    public PatchScanResult getScanResult() {
        return result;
    }

    public long getResultSize() {
        if (result == null) {
            return 0;
        }
        // Reports the selected size rather than the total, and 0 before any result exists.
        return result.getSelectedSize();
    }

    @Override
    public void release() {
        super.release();
        // Dropping the view turns the later view callbacks into no-ops.
        view = null;
    }
}
