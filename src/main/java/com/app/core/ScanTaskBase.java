/*
 * An ObservableScanTask whose data factory is a new ApkSortTask. It reports id 0 and supplies no
 * statistics object. The CODE_ constants are public values for other code to read.
 */
package com.app.core;

import com.melrevik.libclean.core.ScanTaskScheduler;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanStatistics;

public class ScanTaskBase extends ObservableScanTask<ApkSortTask> {
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_101 = 101;
    public static final int CODE_100 = 100;
    public static final int CODE_301 = 301;
    public static final int CODE_300 = 300;
    public static final int CODE_401 = 401;
    public static final int CODE_400 = 400;
    public static final int CODE_1 = 1;

    public ScanTaskBase(ScanTaskScheduler handler) {
        super(handler);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void recycle() {

    }

    /**
     * Each call builds a new ApkSortTask instance rather than reusing one.
     */
    @Override
    protected ApkSortTask createDataFactory() {
        return new ApkSortTask();
    }

    @Override
    protected ScanStatistics createStatistics() {
        return null;
    }

    @Override
    protected void doScanStep(int scanMode) {

    }
}
