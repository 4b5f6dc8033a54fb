/*
 * Background poller that checks, at most once per queryInterval, whether ScanTaskManager reports
 * the scan type finished, and reports to the weakly held ScanDataQuery. While pendingTrigger is
 * set (initially, and again after trigger) an unfinished check sends first-failure; later ones
 * send retry; a finished check sends success and ends the thread. The flags are volatile because
 * the caller writes them and the polling thread reads them.
 */
package com.melrevik.libclean.core.base;

import com.melrevik.libclean.core.ScanTaskManager;

import java.lang.ref.WeakReference;

public class ScanQueryTimer implements Runnable {

    protected volatile boolean paused = true;

    protected volatile boolean stopped = true;

    protected volatile boolean threadIdle = true;

    protected boolean pendingTrigger = true;

    protected final int queryType;

    protected final WeakReference<ScanDataQuery<?>> queryRef;

    protected long lastQueryTime;

    protected long queryInterval;

    public ScanQueryTimer(int queryType, ScanDataQuery<?> scanDataQuery) {
        this.queryType = queryType;
        queryRef = new WeakReference<ScanDataQuery<?>>(scanDataQuery);
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        stopped = true;
        queryRef.clear(); // help gc;
    }

    public void start() {
        stopped = false;
        new Thread(this).start();
    }

    /**
     * Synchronized, and clears threadIdle before the new thread runs, so a second trigger in
     * between is rejected and at most one thread is started.
     */
    public synchronized void trigger() {
        if (!threadIdle) {
            return;
        }

        threadIdle = false;
        pendingTrigger = true;
        start();
    }

    public void setQueryInterval(long queryInterval) {
        this.queryInterval = queryInterval;
    }

    @Override
    public void run() {
        threadIdle = false;
        while (!stopped) {
            if (!paused) {
                try {
                    long now = System.currentTimeMillis();
                    // lastQueryTime starts at 0, so the first unpaused pass queries immediately.
                    if (now - lastQueryTime >= queryInterval) {
                        lastQueryTime = System.currentTimeMillis();
                        ScanDataQuery<?> queryRef = this.queryRef.get();
                        if (queryRef == null) {
                            continue;
                        }

                        if (!ScanTaskManager.isScanFinish(queryType)) {
                            if (pendingTrigger) {
                                pendingTrigger = false;
                                queryRef.sendFirstFailure();
                            } else {
                                queryRef.sendRetry();
                            }
                        } else {
                            queryRef.sendSuccess();
                            break;
                        }
                    }
                } catch (Throwable e) {
                    lastQueryTime = System.currentTimeMillis();
                }
            }
        }

        threadIdle = true;
    }
}
