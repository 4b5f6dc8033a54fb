/*
 * Runs a fixed chain of four tasks into a PrivacyTraceContainer: a delayed top-activity check,
 * then fast, medium and slow fill tasks. Each task is posted when doScanStep is called with the
 * previous step id.
 */
package com.app.core;

import com.melrevik.libclean.core.ScanTaskScheduler;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanStatistics;

import java.util.concurrent.TimeUnit;

public class JunkScanner extends ObservableScanTask<PrivacyTraceContainer> {

    public static final int STEP_100 = 100;
    public static final int STEP_101 = 101;
    public static final int STEP_200 = 200;
    public static final int STEP_201 = 201;
    public static final int STEP_300 = 300;
    public static final int STEP_301 = 301;
    public static final int STEP_400 = 400;
    public static final int STEP_401 = 401;

    public JunkScanner(ScanTaskScheduler handler) {
        super(handler);
        // Sets the inherited protectTime to one hour, which is 3600000 ms.
        this.protectTime = TimeUnit.HOURS.toMillis(1);
    }

    private void startStep400() {
        postRunnable(new SlowRandomFillTask(this, STEP_400, getDataFactory()));
    }

    private void startStep100() {
        postRunnable(new DelayedCheckScanTask(this, STEP_100, getDataFactory()));
    }

    private void startStep300() {
        postRunnable(new MediumRandomFillTask(this, STEP_300, getDataFactory()));
    }

    private void startStep200() {
        postRunnable(new FastRandomFillTask(this, STEP_200, getDataFactory()));
    }

    @Override
    protected void doScanStep(int step) {
        // Step 1 starts the chain. STEP_100, STEP_200 and STEP_300 each post the following task,
        // and any other value, STEP_400 included, calls onScanCompleted.
        switch (step) {
            case 1:
                startStep100();
                break;
            case STEP_100:
                startStep200();
                break;
            case STEP_200:
                startStep300();
                break;
            case STEP_300:
                startStep400();
                break;
            default:
                onScanCompleted();
                break;
        }
    }

    @Override
    protected ScanStatistics createStatistics() {
        // No statistics object is produced for this scanner.
        return null;
    }

    @Override
    protected PrivacyTraceContainer createDataFactory() {
        return new PrivacyTraceContainer();
    }

    @Override
    public int getId() {
        return 8;
    }

    @Override
    public void recycle() {
    }
}
