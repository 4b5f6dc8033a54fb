/*
 * A picture scan task that supplies a new PicScanManager as its data factory and otherwise does no
 * work: its id is 0, it returns null statistics, and both doScanStep and recycle are empty. Any
 * behaviour therefore comes from ObservableScanTask and the scheduler given to the constructor.
 */
package com.app.core;

import com.melrevik.libclean.core.ScanTaskScheduler;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanStatistics;

public class PicScanTask extends ObservableScanTask<PicScanManager> {


    public static final int TYPE_PIC_BASE = 1;

    /**
     * Step numbers come in pairs ending in 00 and 01, from 100 up to 500.
     */
    public static final int PROGRESS_STEP_100 = 100;
    public static final int PROGRESS_STEP_101 = 101;
    public static final int PROGRESS_STEP_200 = 200;
    public static final int PROGRESS_STEP_201 = 201;
    public static final int PROGRESS_STEP_300 = 300;
    public static final int PROGRESS_STEP_301 = 301;
    public static final int PROGRESS_STEP_400 = 400;
    public static final int PROGRESS_STEP_401 = 401;
    public static final int PROGRESS_STEP_500 = 500;
    public static final int PROGRESS_STEP_501 = 501;


    @Override
    public int getId() {
        return 0;
    }

    @Override
    protected ScanStatistics createStatistics() {
        return null;
    }

    @Override
    protected PicScanManager createDataFactory() {
        return new PicScanManager();
    }

    public PicScanTask(ScanTaskScheduler scheduler) {
        super(scheduler);
    }

    @Override
    public void recycle() {

    }

    @Override
    protected void doScanStep(int step) {
    }
}
