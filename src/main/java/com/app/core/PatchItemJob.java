/*
 * Performs one step of the patch scan on the scheduler. It sleeps briefly, then builds a
 * ScanItemData with a random count whose range grows with the time since CleanRamPrefs' last patch
 * clean time, and passes it to PatchScanTask under its own task type.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.utils.CleanRamPrefs;

public class PatchItemJob extends ScanTaskRunnable {
    private final PatchScanTask dataFactory;

    public PatchItemJob(@NonNull AbstractScanTask<?> scanTask, int taskType, PatchScanTask dataFactory) {
        super(scanTask, taskType);
        this.dataFactory = dataFactory;
    }

    @Override
    public void execute() {
        // Math.random() is below 1, so this gives 100 to 299 milliseconds.
        long temp = (long) (Math.random() * 200) + 100;
        if (temp > 300 || temp < 100) {
            temp = 100;
        }
        //随机休眠 100~300 毫秒
        try {
            Thread.sleep(temp);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag and returns before any data is produced.
            Thread.currentThread().interrupt();
            return;
        }

        if (null != dataFactory) {
            ScanItemData itemData = new ScanItemData();
            //设置扫描的随机数据
            long diffTime = System.currentTimeMillis() - CleanRamPrefs.getLastPatchCleanTime();
            // Tiers by elapsed milliseconds: under 4 hours gives 10 to 29, under 1 day 30 to 49,
            // under 48 hours 100 to 199, under 5 days 500 to 799, otherwise 2000 to 2999.
            if (diffTime < 1000 * 60 * 60 * 4) {//四个小时
                itemData.count = (int) (Math.random() * 20) + 10;
            } else if (diffTime < 1000 * 60 * 60 * 24) {//一天
                itemData.count = (int) (Math.random() * 20) + 30;
            } else if (diffTime < 1000 * 60 * 60 * 48) {//48小时
                itemData.count = (int) (Math.random() * 100) + 100;
            } else if (diffTime < 1000 * 60 * 60 * 24 * 5) {//5天
                itemData.count = (int) (Math.random() * 300) + 500;
            } else {
                itemData.count = (int) (Math.random() * 1000) + 2000;
            }


            dataFactory.put(itemData, taskType);
        }
    }
}
