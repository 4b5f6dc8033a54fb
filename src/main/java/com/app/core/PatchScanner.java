/*
 * Drives the patch scan as a chain of PatchItemJob steps. doScanStep maps each progress value to
 * the next job: PROGRESS_START3 submits a job of type PROGRESS_PAY_SCAN, that value submits
 * TYPE_PAY, and so on up to TYPE_AD, whose value calls onScanCompleted. Every job feeds the shared
 * PatchScanTask, which forwards buffered data to PatchScanResult under the job's type. The
 * completion codes are one above each type, and PatchScanResult matches them when marking items
 * checked.
 */
package com.app.core;

import com.melrevik.libclean.core.ScanTaskScheduler;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanStatistics;

public class PatchScanner extends ObservableScanTask<PatchScanTask> {
    public static final int PROGRESS_START3 = 1;
    
    public static final int PROGRESS_PAY_SCAN = 100;
    public static final int PROGRESS_PAY_DONE = 101;

    /**
     * Each type is a multiple of PROGRESS_PAY_SCAN, so the ten types run from 200 to 1100 in steps
     * of 100 and none equals 1 or 100.
     */
    public static final int TYPE_PAY = PROGRESS_PAY_SCAN * 2; //200
    public static final int TYPE_SYSTEM = PROGRESS_PAY_SCAN * 3; //300
    public static final int TYPE_WX = PROGRESS_PAY_SCAN * 4; //400
    public static final int TYPE_PHONE = PROGRESS_PAY_SCAN * 5; //500
    public static final int TYPE_DISC_PATCH = PROGRESS_PAY_SCAN * 6; //600
    public static final int TYPE_BOOT = PROGRESS_PAY_SCAN * 7; //700
    public static final int TYPE_DISC = PROGRESS_PAY_SCAN * 8; //800
    public static final int TYPE_ADD_IN = PROGRESS_PAY_SCAN * 9; //900
    public static final int TYPE_MEMORY = PROGRESS_PAY_SCAN * 10;//1000
    public static final int TYPE_AD = PROGRESS_PAY_SCAN * 11;//1100


    /**
     * Completion codes sit one above their type, for example TYPE_PAY_COMPLETE is 201 and
     * TYPE_AD_COMPLETE is 1101, so none of them matches a case in doScanStep.
     */
    public static final int TYPE_PAY_COMPLETE = TYPE_PAY + 1;
    public static final int TYPE_SYSTEM_COMPLETE = TYPE_SYSTEM + 1;
    public static final int TYPE_WX_COMPLETE = TYPE_WX + 1;
    public static final int TYPE_PHONE_COMPLETE = TYPE_PHONE + 1;
    public static final int TYPE_DISC_PATCH_COMPLETE = TYPE_DISC_PATCH + 1;
    public static final int TYPE_BOOT_COMPLETE = TYPE_BOOT + 1;
    public static final int TYPE_DISC_COMPLETE = TYPE_DISC + 1;
    public static final int TYPE_ADD_IN_COMPLETE = TYPE_ADD_IN + 1;
    public static final int TYPE_MEMORY_COMPLETE = TYPE_MEMORY + 1;
    public static final int TYPE_AD_COMPLETE = TYPE_AD + 1;


    public PatchScanner(ScanTaskScheduler scheduler) {
        super(scheduler);
        // 60 × 60 × 1000 = 3,600,000 milliseconds.
        protectTime = 60 * 60 * 1000L;//1小时的时间差值
    }


    @Override
    protected PatchScanTask createDataFactory() {
        return new PatchScanTask();
    }

    @Override
    protected ScanStatistics createStatistics() {
        return null;
    }

    @Override
    protected void doScanStep(int progress) {
        // 每一步完成后提交下一步的扫描任务
        switch (progress) {
            // The first job carries type PROGRESS_PAY_SCAN (100), which PatchScanResult.put has no
            // case for, so only jobs from scanPay onward fill an item.
            case PROGRESS_START3:
                scanStart();
                break;
            case PROGRESS_PAY_SCAN:
                scanPay();
                break;
            case TYPE_PAY:
                scanSystem();
                break;
            case TYPE_SYSTEM:
                scanWx();
                break;
            case TYPE_WX:
                scanPhone();
                break;
            case TYPE_PHONE:
                scanDiscPatch();
                break;
            case TYPE_DISC_PATCH:
                scanBoot();
                break;
            case TYPE_BOOT:
                scanDisc();
                break;
            case TYPE_DISC:
                scanAddIn();
                break;
            case TYPE_ADD_IN:
                scanMemory();
                break;
            case TYPE_MEMORY:
                scanAd();
                break;
            // The last submitted job's type ends the chain here instead of starting another job.
            case TYPE_AD:
                onScanCompleted();
                break;
            default:
                break;
        }
    }


    private void scanStart() {
        // The pending counter is raised before execute, so it already counts the job even if the
        // job runs and finishes at once; every scan method below does the same.
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, PROGRESS_PAY_SCAN, dataFactory));
    }

    private void scanPay() {
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, TYPE_PAY, dataFactory));
    }

    private void scanSystem() {
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, TYPE_SYSTEM, dataFactory));

    }

    private void scanWx() {
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, TYPE_WX, dataFactory));

    }

    private void scanPhone() {
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, TYPE_PHONE, dataFactory));

    }

    private void scanDiscPatch() {
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, TYPE_DISC_PATCH, dataFactory));

    }

    private void scanBoot() {
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, TYPE_BOOT, dataFactory));
    }

    private void scanDisc() {
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, TYPE_DISC, dataFactory));
    }

    private void scanAddIn() {
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, TYPE_ADD_IN, dataFactory));
    }

    private void scanMemory() {
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, TYPE_MEMORY, dataFactory));
    }

    private void scanAd() {
        pendingCount.incrementAndGet();
        scanManager.execute(new PatchItemJob(this, TYPE_AD, dataFactory));
    }

    @Override
    public int getId() {
        return 7;
    }

    @Override
    public void recycle() {

    }
}
