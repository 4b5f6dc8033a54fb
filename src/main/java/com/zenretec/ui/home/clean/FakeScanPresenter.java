/*
 * Extends the deep-clean scan task with a replayed scan that animates progress toward the already
 * known selected size once the real scan has finished. A private proxy adapts MainCleanView to
 * DeepCleanView, checking for null and ignoring expandGroup. The FakeScanThread calls back
 * fakeScanStart, fakeScanning and fakeScanEnd. Each lifecycle override calls super first, then
 * applies the same step to the fake thread, which exists only after initQuery; until then every
 * fake-thread step is skipped.
 */
package com.zenretec.ui.home.clean;

import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanView;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanScanTask;
import com.zenretec.ui.dumpclean.main.MainCleanView;
import com.zenretec.ui.home.clean.query.FakeScanDataQuery;
import com.zenretec.ui.home.clean.query.FakeScanThread;

public class FakeScanPresenter extends DeepCleanScanTask implements FakeScanDataQuery {
    /**
     * Selected size captured when a fake scan starts. Progress figures and the end figure are
     * based on it.
     */
    private long lastScanSize;
    private FakeScanThread fakeScanQuery;

    public FakeScanPresenter(MainCleanView view){
        super(new DeepCleanViewProxy(view));
    }

    /**
     * Forwards each DeepCleanView call to the MainCleanView, doing nothing when that view is null.
     */
    private static class DeepCleanViewProxy implements DeepCleanView {

        private final MainCleanView view;
        public DeepCleanViewProxy(MainCleanView view){
            this.view = view;
        }

        @Override
        public void refreshListView() {
            if (view != null){
                view.refreshListView();
            }
        }

        @Override
        public void startAnim() {
            if (view != null){
                view.startAnim();
            }
        }

        @Override
        public void stopAnim() {
            if (view != null){
                view.stopAnim();
            }
        }

        @Override
        public void updateData(long size) {
            if (view != null){
                view.updateData(size);
            }
        }

        /**
         * Left empty, so group expansion requests from the scan task have no effect on the main
         * view.
         */
        @Override
        public void expandGroup() {
        }
    }

    @Override
    public void resumeQuery() {
        super.resumeQuery();
        if (fakeScanQuery != null){
            fakeScanQuery.resume();
            // If the fake replay ran to its end and was not stopped, triggerTimer hands control
            // back to the real timer and cancels the fake thread.
            if (fakeScanQuery.isFinished() && !fakeScanQuery.isStopped()){
                triggerTimer();
            }
        }
    }

    @Override
    public void initQuery() {
        super.initQuery();
        // type comes from DeepCleanScanTask, so the fake query follows the same task as the
        // real scan.
        fakeScanQuery = new FakeScanThread(type, this);
        fakeScanQuery.setQueryInterval(100);
    }

    @Override
    public void release() {
        super.release();
        if (fakeScanQuery != null){
            fakeScanQuery.cancel();
        }
    }

    @Override
    public void pauseQuery() {
        super.pauseQuery();
        if (fakeScanQuery != null){
            fakeScanQuery.pause();
        }
    }

    @Override
    public void triggerTimer() {
        // Cancels the fake replay once the real timer is triggered, so only the real scan drives
        // the view after that point.
        super.triggerTimer();
        if (fakeScanQuery != null){
            fakeScanQuery.cancel();
        }
    }

    public void startFakeScan(){
        if (fakeScanQuery != null){
            fakeScanQuery.trigger();
        }
    }

    public void startSmartClean(){
        // A finished scan is only replayed for show; an unfinished one starts the real timer
        // instead.
        if (ScanTaskManager.isScanFinish(type)) {
            // 扫描已完成时只进行假扫描
            startFakeScan();
        } else {
            super.startTimer();
        }
    }

    /**
     * 扫描结束
     */
    @Override
    public void fakeScanEnd() {
        // view and result are inherited from DeepCleanScanTask. The end step shows the full
        // selected size, stops the animation and refreshes the list.
        if (view != null && result != null){
            lastScanSize = result.getSelectedTotalSize();
            view.updateData(lastScanSize);
            view.stopAnim();
            view.refreshListView();
        }
    }

    /**
     * 扫描开始
     */
    @Override
    public void fakeScanStart() {
        if (view != null && result != null){
            lastScanSize = result.getSelectedTotalSize();
            // Starts the display at one tenth of the size: 50,000,000 bytes shows 5,000,000.
            view.updateData(lastScanSize / 10);
            view.startAnim();
        }
    }

    @Override
    public void fakeScanning(int count) {
        if (view != null && result != null){
            // Progress shows count tenths of the size: with 50,000,000 bytes and count = 4, it
            // shows 20,000,000.
            view.updateData(lastScanSize * count / 10);
        }
    }
}
