/*
 * Adapts a generic scan query to a cleaning view: the inherited query calls setLoading to feed the
 * result's total size into an estimator, then calls one of three outcome hooks. Each hook pushes
 * the estimated size to the view. A first failure starts the view animation, success stops it, and
 * a retry refreshes the list only when the result has changed. release detaches the view, so every
 * later hook does nothing.
 */
package com.zenretec.ui.dumpclean.main;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanDataQuery;
import com.melrevik.libclean.core.base.ScanSizeEstimator;
import com.melrevik.libclean.mode.JunkChild;
import com.app.core.JunkScanResult2;

import java.util.ArrayList;

public class MainCleanPresenter extends ScanDataQuery<JunkScanResult2> {
    /**
     * Smooths reported sizes; setLoading updates it and the hooks read the estimate from it.
     */
    private final ScanSizeEstimator cleanModel;
    protected MainCleanView mainView;


    /**
     * The two constructor values are passed unchanged to the inherited query.
     */
    public MainCleanPresenter(MainCleanView scanningView) {
        super(4, 150L);
        mainView = scanningView;
        cleanModel = new ScanSizeEstimator();
    }

    /**
     * The view stays animating here because the query has not settled yet.
     */
    @Override
    protected void onFirstFailure() {
        if (mainView == null) {
            return;
        }
        mainView.updateData(cleanModel.getEstimatedSize());
        mainView.startAnim();
        mainView.refreshListView();
    }

    /**
     * Stops the animation and shows the final estimate and list.
     */
    @Override
    protected void onSuccess() {
        if (mainView == null) {
            return;
        }
        mainView.updateData(cleanModel.getEstimatedSize());
        mainView.stopAnim();
        mainView.refreshListView();
    }

    /**
     * Size updates on every retry, but the list is rebuilt only on a change.
     */
    @Override
    protected void onRetry() {
        if (mainView == null) {
            return;
        }
        mainView.updateData(cleanModel.getEstimatedSize());
        // Clearing the flag before refreshing means the next retry redraws only if the result
        // changes again.
        if (result.resultChanged) {
            result.resultChanged = false;
            if (mainView != null)
                mainView.refreshListView();
        }
    }

    /**
     * Does nothing until createResult has produced a result.
     */
    @Override
    protected void setLoading(boolean completed) {
        if (result == null) return;
        long totalSize = result.getTotalSize();
        cleanModel.updateEstimate(totalSize, completed);
    }

    /**
     * Dropping the view makes the null checks in every hook turn later callbacks into no-ops.
     */
    @Override
    public void release() {
        super.release();
        mainView = null;
    }

    public ArrayList<JunkChild> getChildren() {
        if (result == null) {
            return null;
        }
        return result.getSelectedChildren();
    }

    /**
     * Returns the result's scan path, or an empty string when no result exists.
     */
    public String getSizeText() {
        if (result == null) {
            return "";
        }
        return result.getScanPath();
    }

    public JunkScanResult2 getCleanModel() {
        return result;
    }

    public long getTotalSize() {
        if (result == null) {
            return 0;
        }
        return result.getTotalSize();
    }

    /**
     * Looks up the shared result for the inherited type and casts it; the cast assumes the stored
     * result is this type.
     */
    @Override
    public JunkScanResult2 createResult() {
        return (JunkScanResult2) ScanTaskManager.getScanResult(type);
    }

}
