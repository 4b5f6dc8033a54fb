/*
 * Reports a single FileInfo whose byte size is drawn at random from a range chosen by how long ago
 * recordClearedTime stored its timestamp, without reading any files. The timestamp lives in
 * SpUtils under CLEARED_TIME_KEY, so calling recordClearedTime after a clean makes the next
 * execute report a small size.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.utils.SpUtils;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 微信垃圾扫描任务.
 */

public class WechatRubbishScanTask extends ScanTaskRunnable {
    
    
    private static final String
        CLEARED_TIME_KEY = "wechat_clean_rubbish_file_cleared_time";
    
    private AbstractDataFactory<?, ?> dataContainer;
    
    public WechatRubbishScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType,
            WeChatDataCollector dataFactory) {
        super(scanTask, taskType);
        dataContainer = dataFactory;
    }
    
    public static void recordClearedTime() {
        SpUtils.putCommit(CLEARED_TIME_KEY, System.currentTimeMillis());
    }
    
    
    @Override
    public void execute() {
        final AbstractDataFactory<?, ?> dataContainer = this.dataContainer;
        if (dataContainer == null) {
            return;
        }
        
        // The default of 0 when nothing has been recorded makes the gap the whole epoch time,
        // which selects the largest range.
        final Long lastCleared = SpUtils.get(CLEARED_TIME_KEY, 0L);
        final long currentMills = System.currentTimeMillis();
        final long delta = Math.abs(currentMills - lastCleared);
        
        // size range depends on the time since the last clean
        long minMB;
        long maxMB;
        // Less than 2 hours gives 5 to 20 MB, 2 to 4 hours inclusive gives 40 to 80 MB, and
        // anything longer gives 200 to 500 MB.
        if (delta < TimeUnit.HOURS.toMillis(2)) {
            minMB = 5;
            maxMB = 20;
        } else if (delta <= TimeUnit.HOURS.toMillis(4)) {
            minMB = 40;
            maxMB = 80;
        } else {
            minMB = 200;
            maxMB = 500;
        }
        
        final long minMBBytes = minMB * (1024 * 1024);
        final long maxMBBytes = maxMB * (1024 * 1024);
        
        final double randomProbability = new Random().nextDouble();
        
        // nextDouble is below 1, so the maximum is never reached. For example, 0.25 in the 40 to
        // 80 MB range gives 41,943,040 + 10,485,760 = 52,428,800 bytes.
        final long bytes =
            minMBBytes + (long) (randomProbability * (maxMBBytes - minMBBytes));
        
        final FileInfo fileInfo = new FileInfo("", 0L, bytes);
        dataContainer.put(fileInfo, taskType);
        
    }
    
    
}
