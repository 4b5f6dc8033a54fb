/*
 * Process-wide singleton that computes a speed-up score from memory usage and recent cleaning
 * state, and starts background scans through TaskInfoProvider. requestScan records lastCheckTime
 * and sets pending. ScanResultHandler clears pending when MSG_CLEAN_DONE arrives, which lets the
 * next scan start. lastCheckTime is shared state: requestScan throttles scans to one per 30
 * seconds, and getScore checks memory only when more than 60 seconds have passed since it.
 */
package com.zenretec.ui.home.speed;

import android.os.Handler;
import android.os.Message;

import com.app.core.DensityUtil;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.shortcut.TaskInfoProvider;
import com.zenretec.util.ActivityUtil;
import com.zenretec.util.CleanConfig;

public class SpeedupManager {
    private static SpeedupManager instance;
    private TaskInfoProvider taskInfoProvider;
    /**
     * The handler uses the no-argument Handler constructor, so it binds to the Looper of the
     * thread that first creates the manager.
     */
    private ScanResultHandler handler = new ScanResultHandler();
    private boolean pending = false;
    private long lastCheckTime;

    private static class ScanResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_CLEAN_DONE marks the end of a scan started by requestScan, which allows the next
            // one.
            if (msg.what == TaskInfoProvider.MSG_CLEAN_DONE) {
                SpeedupManager.getInstance().clearPending(msg);
            }
        }
    }

    private SpeedupManager() {
    }

    private TaskInfoProvider getTaskInfoProvider() {
        if (this.taskInfoProvider == null) {
            this.taskInfoProvider = new TaskInfoProvider(ActivityTracker.getContext());
        }
        return this.taskInfoProvider;
    }

    public static SpeedupManager getInstance() {
        if (instance == null) {
            synchronized (SpeedupManager.class) {
                if (instance == null) {
                    instance = new SpeedupManager();
                }
            }
        }
        return instance;
    }

    public void setLastCheckTime(long last) {
        this.lastCheckTime = last;
    }

    public long getLastCheckTime() {
        return this.lastCheckTime;
    }

    public int getScore() {
        // The base is 90, lowered one point per memory percent above 60 when the last check is
        // over a minute old. For example, 75% memory gives 75. The bonuses are +4 for a clean
        // within 4 hours (14400000 ms), +3 if the checked package is absent or was cleaned within
        // 4 hours, and +3 if optimized. That example with the first two bonuses gives 82.
        int score = 90;
        if (System.currentTimeMillis() - getLastCheckTime() > 60000) {
            int memoryPercent = getTaskInfoProvider().getMemoryUsagePercent();
            if (memoryPercent > 60) {
                score = 90 - (memoryPercent - 60);
            }
        }
        int add = 0;
        if (System.currentTimeMillis() - CleanConfig.getCleanFinishTime() < 14400000) {
            add = 0 + 4;
        }
        if (!DensityUtil.isPackageInstalled("com.tencent.mm") || System.currentTimeMillis() - CleanConfig.getWechatCleanTime() < 14400000) {
            add += 3;
        }
        if (ActivityUtil.isOptimized(ActivityTracker.getContext())) {
            add += 3;
        }
        return score + add;
    }

    public int getPotentialScore() {
        // With the switch on, the potential is a flat 100; otherwise it uses getScore's bonuses on
        // a fixed base of 90, so it also tops out at 100.
        if (CleanConfig.isSwitchShowNewDeepOptPage()) {
            return 100;
        }
        int add = 90;
        if (System.currentTimeMillis() - CleanConfig.getCleanFinishTime() < 14400000) {
            add = 90 + 4;
        }
        if (!DensityUtil.isPackageInstalled("com.tencent.mm") || System.currentTimeMillis() - CleanConfig.getWechatCleanTime() < 14400000) {
            add += 3;
        }
        if (ActivityUtil.isOptimized(ActivityTracker.getContext())) {
            return add + 3;
        }
        return add;
    }

    public void requestScan() {
        // The scan is skipped while one is outstanding or if the last scan started under 30
        // seconds ago.
        if (!this.pending && System.currentTimeMillis() - getLastCheckTime() >= 30000) {
            setLastCheckTime(System.currentTimeMillis());
            getTaskInfoProvider().killAllAndReport(this.handler);
            // The scan result comes back later through handler, which resets this flag.
            this.pending = true;
        }
    }

    private void clearPending(Message message) {
        this.pending = false;
    }
}
