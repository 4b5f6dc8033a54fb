/*
 * Supplies LeakScanResult as this factory's result and lets reset clear that result's completion
 * marks; incoming scan data and sync requests are ignored.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.IScanResult;

public class LeakScanTask extends AbstractDataFactory<JunkScanItem, LeakScanResult> {


    @Override
    protected LeakScanResult createScanResult() {
        return new LeakScanResult();
    }

    @Override
    public void put(IScanData t, int type) {

    }

    @Override
    public void reset() {
        // scanResult is typed as IScanResult, so it is cast to reach LeakScanResult.reset; when it
        // is still null nothing happens.
        IScanResult iScanResult = scanResult;
        if (iScanResult != null) {
            LeakScanResult result = (LeakScanResult) iScanResult;
            result.reset();
        }
    }

    @Override
    public void sync(int type) {
    }

    @Override
    public Object operationMethod(String method, Object... params) {
        return null;
    }


}
