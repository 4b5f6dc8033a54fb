/*
 * Drives a step-by-step scan. run() starts at PROGRESS_INIT, doScanStep launches the work for a
 * step, each posted runnable raises pendingCount, and when the count reaches zero
 * onRunnableFinished calls updateProgress, which syncs the data factory and calls doScanStep again
 * until progress is PROGRESS_DONE. waiting() pauses the task: runnables arriving while paused park
 * in pendingRunnables and progress is recorded but not applied, and reStart() re-executes them or
 * replays the saved step. On completion the scheduler removes this task and runs its next one.
 */
package com.melrevik.libclean.core.base;

import android.os.Environment;

import com.app.core.StorageScanTask;
import com.melrevik.libclean.core.ScanTaskScheduler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractScanTask<T extends AbstractDataFactory<?, ?>> implements IScanTask<T> {

    public static final int PROGRESS_INIT = 0x1;

    public static final int PROGRESS_START = PROGRESS_INIT;

    public static final int PROGRESS_DONE = 10000;

    protected ScanTaskScheduler scanManager;

    private ScanStatistics statistics;

    public final Object countLock = new Object();

    public AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * While true, updateProgress only records progress and ScanTaskRunnable parks itself instead
     * of executing.
     */
    public volatile boolean waiting = false;

    public final ArrayList<ScanTaskRunnable> pendingRunnables = new ArrayList<ScanTaskRunnable>();

    /**
     * Progress at the moment waiting() was called; reStart compares it with reportedProgress to
     * tell whether a step finished during the pause.
     */
    public int savedProgress = PROGRESS_INIT;

    public volatile boolean stopped = false;

    public int reportedProgress = 0;

    protected T dataFactory;

    protected int progress = PROGRESS_INIT;

    public String taskName = "";

    public long lastRunTime = 0;

    /**
     * A run() within this many milliseconds of lastRunTime calls onScanCompleted instead of
     * scanning again.
     */
    public long protectTime = 60 * 1000;

    protected abstract void doScanStep(int p);

    protected abstract T createDataFactory();

    protected abstract ScanStatistics createStatistics();

    public AbstractScanTask(ScanTaskScheduler scanManager) {
        this.scanManager = scanManager;
        statistics = createStatistics();
        dataFactory = createDataFactory();
    }

    /**
     * When stopped, jumps to PROGRESS_DONE and applies it; when waiting, only records the step so
     * reStart can apply it later; otherwise applies it, which syncs data and starts the next step.
     */
    protected void updateProgress(int progress) {
        // 统计信息
        if (statistics != null) {
            statistics.recordProgress(progress);
        }
        if (stopped) {
            this.progress = PROGRESS_DONE;
            reportedProgress = PROGRESS_DONE;
            applyProgress(PROGRESS_DONE);
        } else if (waiting) {
            this.progress = progress;
            reportedProgress = progress;
        } else {
            this.progress = progress;
            applyProgress(progress);
            reportedProgress = progress;
        }
    }

    public void addRunnable(ScanTaskRunnable scanRunnable) {
        if (scanRunnable == null) {
            return;
        }
        
        synchronized (pendingRunnables) {
            pendingRunnables.add(scanRunnable);
        }
    }

    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Counts the runnable before handing it over, so the step cannot finish until it reports back;
     * a null scheduler or runnable is ignored and not counted.
     */
    public void postRunnable(Runnable r) {
        if (scanManager != null && r != null) {
            pendingCount.incrementAndGet();
            scanManager.execute(r);
        }
    }

    /**
     * progress is the finishing runnable's taskType; the step advances only when the count drops
     * to zero or below, e.g. with three posted runnables, on the third finish.
     */
    public void onRunnableFinished(int progress) {
        synchronized (countLock) {
            pendingCount.decrementAndGet();
            if (pendingCount.get() <= 0) {
                updateProgress(progress);
            }
        }
    }

    protected void startScanning() {
        if (progress == PROGRESS_INIT || progress == PROGRESS_DONE) {
            if (progress == PROGRESS_DONE) {
                progress = PROGRESS_INIT;
                dataFactory.reset();
            }
            doScanStep(progress);
        }
    }

    protected void applyProgress(int progress) {
        syncProgress(progress);
        if (this.progress != PROGRESS_DONE) {
            doScanStep(this.progress);
        }
    }

    protected void onScanCompleted() {
        updateProgress(PROGRESS_DONE);
        lastRunTime = System.currentTimeMillis();
        
        // 统计信息
        if (statistics != null) {
            statistics.sendReport();
        }
        
        notifyOtherTaskRun();
    }

    /**
     * The factory is synced with the step itself and its scan result with the following step,
     * except at PROGRESS_DONE; e.g. step 3 syncs the factory with 3 and the result with 4.
     */
    protected void syncProgress(int progress) {
        if (dataFactory != null) {
            int realProgress = progress == PROGRESS_DONE ? PROGRESS_DONE : progress + 1;
            dataFactory.sync(progress);
            dataFactory.syncScanResult(realProgress);
        }
    }

    @Override
    public T getDataFactory() {
        return dataFactory;
    }

    @Override
    public boolean inInitStatus() {
        return progress == PROGRESS_INIT;
    }

    @Override
    public boolean isScanFinish() {
        return progress == PROGRESS_DONE;
    }

    @Override
    public boolean isScanning() {
        return !stopped && !waiting && progress != PROGRESS_DONE && progress != PROGRESS_INIT;
    }

    @Override
    public boolean isWaiting() {
        return waiting;
    }

    @Override
    public void notifyOtherTaskRun() {
        if (scanManager != null) {
            scanManager.removeTask(this);
            scanManager.runFirstTask();
        }
    }

    /**
     * A waiting task resumes. Otherwise a new scan starts only once protectTime has passed since
     * lastRunTime and the task is idle, after clearing flags and parked runnables; inside that
     * window it completes at once, re-syncing existing data.
     */
    @Override
    public void run() {
        if (waiting) {
            reStart();
        } else {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastRunTime > protectTime) {
                if (progress == PROGRESS_INIT || progress == PROGRESS_DONE) {
                    stopped = false;
                    waiting = false;
                    pendingRunnables.clear();
                    savedProgress = PROGRESS_INIT;
                    reportedProgress = PROGRESS_INIT;
                    
                    // 统计信息
                    if (statistics != null) {
                        statistics.begin();
                    }
                    
                    startScanning();
                }
            } else {
                onScanCompleted();
            }

        }
    }

    /**
     * pendingCount is raised once up front and once more for each further non-null parked
     * runnable, so n re-executed runnables add n; with none parked, the first increment is kept
     * for the replay or released below.
     */
    @Override
    public void reStart() {
        if (waiting) {
            // 统计信息
            if (statistics != null) {
                statistics.markTime();
            }
            
            pendingCount.incrementAndGet();
            waiting = false;
            boolean shouldStart = true;

            synchronized (pendingRunnables) {
                if (pendingRunnables.size() != 0) {
                    for (ScanTaskRunnable runnable : pendingRunnables) {
                        if (runnable != null) {
                            if (shouldStart) {
                                shouldStart = false;
                            } else {
                                pendingCount.incrementAndGet();
                            }
                            scanManager.execute(runnable);
                        }
                    }
                }
                pendingRunnables.clear();
            }

            // If nothing was reported while waiting, step savedProgress is replayed on the
            // scheduler. Otherwise the reported step is applied on this thread.
            if (savedProgress >= reportedProgress) {
                if (shouldStart) {
                    scanManager.execute(new StorageScanTask(this, savedProgress, "", null));
                }
            } else {
                if (shouldStart) {
                    // Releases the count reserved above, since no runnable will run to finish it.
                    pendingCount.decrementAndGet();
                    applyProgress(reportedProgress);
                }
            }
        }
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void waiting() {
        if (!waiting) {
            waiting = true;
            savedProgress = progress;
            synchronized (pendingRunnables) {
                pendingRunnables.clear();
            }
        }
    }

}
