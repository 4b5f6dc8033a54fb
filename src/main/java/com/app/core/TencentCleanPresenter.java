/*
 * Presenter that passes its view and the value 2 to BaseTencentPresenter, uses a QqCleanPresenter
 * as its scanner, and turns that scanner's result into a TencentContent.
 */
package com.app.core;

import com.melrevik.libclean.core.base.ScanDataQuery;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.ui.dumpclean.tencent.presenter.BaseTencentPresenter;
import com.zenretec.ui.dumpclean.tencent.qq.QqCleanPresenter;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

public class TencentCleanPresenter extends BaseTencentPresenter {

    public TencentCleanPresenter(TencentCleanView tencentCleanActivity) {
        super(tencentCleanActivity, 2);
    }

    @Override
    protected ScanDataQuery<?> createScanner() {
        return new QqCleanPresenter(mvpView);
    }

    @Override
    public TencentContent createContent() {
        if (scanner instanceof QqCleanPresenter) {
            // The result is cast to TencentJunkContainer, so any other result type throws
            // ClassCastException; a null result falls through to a new empty content.
            ScanResultBase container = (TencentJunkContainer) scanner.createResult();
            if (container != null) {
                return container.getContent();
            }
        }
        return new TencentContent();
    }

    @Override
    public void onStopScan() {
        // Stopping a scan only sends the scan-finish statistic.
        sendScanFinishStat();
    }

}
