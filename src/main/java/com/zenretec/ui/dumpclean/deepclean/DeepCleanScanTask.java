/*
 * Connects a library ScanDataQuery, whose result holds the junk scan, to a DeepCleanView.
 * setLoading feeds each result size into a ScanSizeEstimator. The onFirstFailure, onRetry and
 * onSuccess hooks push the current estimate and state changes to the view. After release, view is
 * null and every hook returns at once. The inherited result and type fields come from the base
 * class.
 */
package com.zenretec.ui.dumpclean.deepclean;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanDataQuery;
import com.melrevik.libclean.core.base.ScanSizeEstimator;
import com.melrevik.libclean.mode.JunkChild;
import com.app.core.JunkScanResult;

import java.util.ArrayList;

public class DeepCleanScanTask extends ScanDataQuery<JunkScanResult> {
    protected DeepCleanView view;
    private final ScanSizeEstimator sizeEstimator;

    public DeepCleanScanTask(DeepCleanView view) {
        // The base class receives 6 and 100; createResult later uses the inherited type to look up
        // the result.
        super(6, 100);
        this.view = view;

        sizeEstimator = new ScanSizeEstimator();
    }

    @Override
    protected void onFirstFailure() {
        if (this.view == null) {
            return;
        }
        this.view.updateData(sizeEstimator.getEstimatedSize());
        this.view.startAnim();
        this.view.refreshListView();
    }

    @Override
    protected void onSuccess() {
        if (this.view == null) {
            return;
        }
        this.view.updateData(sizeEstimator.getEstimatedSize());
        this.view.stopAnim();
        this.view.refreshListView();
        this.view.expandGroup();
    }

    @Override
    protected void onRetry() {
        if (this.view == null) {
            return;
        }
        this.view.updateData(sizeEstimator.getEstimatedSize());
        // The finished flag is reset after it is handled, so each finished result triggers a
        // refresh and expand once.
        if (result.finished) {
            result.finished = false;
            if (view != null) {
                view.refreshListView();
                view.expandGroup();
            }
        }
    }

    @Override
    protected void setLoading(boolean completed) {

        if (result == null) {
            return;
        }
        long size = result.getSize();
        sizeEstimator.updateEstimate(size, completed);
    }

    @Override
    public void release() {
        // The view reference is dropped after the base release, so later hooks return early.
        super.release();
        view = null;
    }

    /**
     * Returns null rather than an empty list when no result exists.
     */
    public ArrayList<JunkChild> getSelectedChildren() {
        if (result == null) {
            return null;
        }
        return result.getSelectedChildren();
    }

    @Override
    public JunkScanResult createResult() {
        return (JunkScanResult) ScanTaskManager.getScanResult(type);
    }

    public JunkScanResult getScanData() {
        return result;
    }

    /**
     * Returns 0 when no result exists.
     */
    public long getSelectedTotalSize() {
        if (result == null) {
            return 0;
        }
        return result.getSelectedTotalSize();
    }
}
