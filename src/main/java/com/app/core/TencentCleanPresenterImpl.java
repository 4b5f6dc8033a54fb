/*
 * Presenter for the Tencent scan view that plugs in a CleanAnimTask as its scanner. It builds the
 * scan content from that scanner's result and records statistics when scanning stops.
 */
package com.app.core;

import com.melrevik.libclean.core.base.ScanDataQuery;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.ui.dumpclean.tencent.presenter.BaseTencentPresenter;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

public class TencentCleanPresenterImpl extends BaseTencentPresenter {

    public TencentCleanPresenterImpl(TencentCleanView mvpView) {
        super(mvpView, 1);
    }

    @Override
    protected ScanDataQuery<?> createScanner() {
        return new CleanAnimTask(mvpView);
    }

    @Override
    public TencentContent createContent() {
        if (scanner instanceof CleanAnimTask) {
            // The result is cast to WeChatScanResult, so any other result type throws
            // ClassCastException.
            ScanResultBase child = (WeChatScanResult) scanner.createResult();

            // A null result, or a scanner of another type, falls back to an empty TencentContent.
            if (child != null) {
                return child.getContent();
            }
        }
        return new TencentContent();
    }

    @Override
    public void onStopScan() {
        // Stores the end timestamp on the shared statistics instance, then reports the scan and
        // sends the finish statistic.
        InitStatistics.getInstance().wechatScanEnd = System.currentTimeMillis();
        InitStatistics.getInstance().reportWechatScan();
        sendScanFinishStat();
    }
}
