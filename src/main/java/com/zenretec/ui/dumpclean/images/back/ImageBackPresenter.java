/*
 * Feeds the image-recovery screen from a scan result fetched through ScanTaskManager, and eases a
 * displayed size toward that result's real size. setLoading advances the eased value, and the
 * onFirstFailure, onSuccess and onRetry hooks push it to the view. onFirstFailure starts the
 * view's animation and onSuccess stops it. The view reference is cleared by release, after which
 * every hook returns early.
 */
package com.zenretec.ui.dumpclean.images.back;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanDataQuery;
import com.app.core.ImageItem2;
import com.app.core.ImageScanResult;

import java.util.List;
import java.util.Map;

public class ImageBackPresenter extends ScanDataQuery<ImageScanResult> {

    protected ImageBackView backView;
    /**
     * Eased size shown to the view; it is set exactly to the real size only when setLoading is
     * called with ended true.
     */
    private long animatedSize = 0L;

    public ImageBackPresenter(ImageBackView backView) {
        super(3, 150L);
        this.backView = backView;
    }

    @Override
    protected void onFirstFailure() {
        if (backView == null) {
            return;
        }
        backView.updateData(animatedSize);
        backView.startAnim();
        backView.refreshListView();
    }

    @Override
    protected void onSuccess() {
        if (backView == null) {
            return;
        }
        backView.updateData(animatedSize);
        backView.stopAnim();
        backView.refreshListView();
    }

    @Override
    protected void onRetry() {
        if (backView == null) {
            return;
        }
        backView.updateData(animatedSize);
    }

    @Override
    protected void setLoading(boolean ended) {
        if (result == null) {
            return;
        }
        if (ended) {
            animatedSize = result.getSize();
        } else {
            // Move a quarter of the remaining distance toward the real size on each tick
            long percent = (result.getSize() - animatedSize) / 4;
            animatedSize += percent;
        }
    }

    @Override
    public void release() {
        super.release();
        backView = null;
    }

    @Override
    public ImageScanResult createResult() {
        return (ImageScanResult) ScanTaskManager.getScanResult(type);
    }

    public Map<Integer, List<ImageItem2>> getGroupedImages() {
        if (result == null) {
            return null;
        }
        return result.getImageGroups();
    }
}
