/*
 * Feeds a clean view from the shared scan result. While cleaning runs, the displayed size eases
 * toward the result's total, and it snaps to the total when cleaning is done. The base class's
 * hooks push that value to the view: first failure starts the animation, success stops it and
 * shows the ad view, and retries refresh the list when the result flags a finished task. After
 * release the view is null and every hook returns early.
 */
package com.app.core;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanDataQuery;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

/**
 * @brief 清理动画任务
 */
public class CleanAnimTask extends ScanDataQuery<WeChatScanResult> {

    private TencentCleanView cleanView;
    private long displayedSize = 0;

    public CleanAnimTask(TencentCleanView cleanView) {
        super(1, 200);
        this.cleanView = cleanView;
    }

    @Override
    public WeChatScanResult createResult() {
        return (WeChatScanResult) ScanTaskManager.getScanResult(type);
    }

    @Override
    protected void onFirstFailure() {
        if (cleanView == null) return;
        cleanView.updateData(displayedSize);
        cleanView.startAnim();
        cleanView.refreshListView();
    }

    @Override
    protected void onSuccess() {
        if (cleanView == null) return;
        cleanView.updateData(displayedSize);
        cleanView.stopAnim();
        cleanView.refreshListView();
        cleanView.showAdView();
    }

    @Override
    protected void onRetry() {
        if (cleanView == null) return;
        cleanView.updateData(displayedSize);
        // The flag is cleared so the list refreshes once per finished task, not on every retry.
        if (result.taskCompleted) {
            result.taskCompleted = false;
            cleanView.refreshListView();
        }
    }

    @Override
    protected void setLoading(boolean isCompleted) {
        if (result == null) return;
        if (isCompleted) {// 清理结束
            if (result.getContent() != null) {
                displayedSize = result.getContent().getTotalSize();
            } else {
                displayedSize = 0;
            }
        } else {// 清理中，逐步逼近目标大小
            if (result.getContent() != null) {
                long targetTick = result.getContent().getTotalSize();
                // Closes a quarter of the gap per call with long division: from 0 toward 1000 it
                // shows 250, 437, 577. A gap under 4 no longer moves it, so completion sets the
                // exact total.
                displayedSize += (targetTick - displayedSize) / 4;
            } else {
                displayedSize = 0;
            }
        }
    }

    @Override
    public void release() {
        super.release();
        this.cleanView = null;
    }

}
