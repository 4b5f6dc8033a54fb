/*
 * Runs the privacy-trace scan as a fixed chain of stages. doScanStep maps each step code to the
 * next runnable to post, and each runnable is built with the progress code that is the next case
 * label. Step 1 starts the clipboard stage, followed by the web, chat and account stages and a
 * final pause, after which any other code completes the scan. The clipboard, chat, account and
 * final stages post ScanPause tasks that only sleep; the web stage posts a SleepScanTask.
 */
package com.app.core;

import com.melrevik.libclean.core.ScanTaskScheduler;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanStatistics;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

import java.util.concurrent.TimeUnit;

/**
 * description：隐私痕迹扫描
 */
public class PrivacyScanner extends ObservableScanTask<LeakScanTask> {
    /**
     * Each *_PROGRESS code keys a stage for doScanStep and a category for PrivacyTraceResult.put.
     * The matching *_DONE code (progress + 1) marks that category's scan as complete in
     * PrivacyTraceResult.
     */
    public static final int CLIPBOARD_PROGRESS = 100;
    public static final int CLIPBOARD_DONE = 101;
    public static final int WEB_PROGRESS = 200;
    public static final int WEB_DONE = 201;
    public static final int CHAT_PROGRESS = 300;
    public static final int CHAT_DONE = 301;
    public static final int ACCOUNT_PROGRESS = 400;
    public static final int ACCOUNT_DONE = 401;
    public static final int LONG_PAUSE_PROGRESS = 500;
    public static final int LONG_PAUSE_DONE = 501;

    public PrivacyScanner(ScanTaskScheduler handler) {
        super(handler);
        // Thirty minutes, i.e. 1,800,000 ms.
        protectTime = TimeUnit.MINUTES.toMillis(30);
    }

    private void startLongestPauseTask() {
        ScanTaskRunnable pauseTask = new ScanPauseLongestTask(this, LONG_PAUSE_PROGRESS, getDataFactory());
        postRunnable(pauseTask);
    }

    private void startClipboardTask() {
        ScanTaskRunnable pauseTask = new ScanPauseShortTask(this, CLIPBOARD_PROGRESS, getDataFactory());

        postRunnable(pauseTask);
    }

    private void startChatTask() {
        ScanTaskRunnable pauseTask = new ScanPauseMediumTask(this, CHAT_PROGRESS, getDataFactory());
        postRunnable(pauseTask);
    }

    private void startAccountTask() {
        ScanTaskRunnable pauseTask = new ScanPauseLongTask(this, ACCOUNT_PROGRESS, getDataFactory());
        postRunnable(pauseTask);
    }

    private void startWebTask() {
        ScanTaskRunnable pauseTask = new SleepScanTask(this, WEB_PROGRESS, getDataFactory());
        postRunnable(pauseTask);
    }

    @Override
    protected ScanStatistics createStatistics() {
        return null;
    }

    @Override
    public int getId() {
        return 9;
    }

    @Override
    protected void doScanStep(int progressStep) {
        switch (progressStep) {
            case 1:
                startClipboardTask();
                break;
            case CLIPBOARD_PROGRESS:
                startWebTask();
                break;
            case WEB_PROGRESS:
                startChatTask();
                break;
            case CHAT_PROGRESS:
                startAccountTask();
                break;
            case ACCOUNT_PROGRESS:
                startLongestPauseTask();
                break;
            // LONG_PAUSE_PROGRESS and any unlisted code end the chain here.
            default:
                onScanCompleted();
        }
    }

    @Override
    protected LeakScanTask createDataFactory() {
        return new LeakScanTask();
    }

    @Override
    public void recycle() {

    }
}
