/*
 * Runs a timed loop that, each time the inherited query interval elapses, bumps a tick counter and
 * reports it to the listener in queryRef if that listener implements FakeScanDataQuery. A tick
 * with pendingTrigger set reports start instead of progress, and once the counter passes ten the
 * loop reports end and returns. trigger restarts the count, and the two flag getters let a caller
 * poll the loop's state.
 */
package com.zenretec.ui.home.clean.query;

import com.app.core.ThreadUtils;
import com.melrevik.libclean.core.base.ScanDataQuery;
import com.melrevik.libclean.core.base.ScanQueryTimer;

public class FakeScanThread extends ScanQueryTimer {
    private int scanCount;

    public FakeScanThread(int type, ScanDataQuery<?> scanDataQuery) {
        super(type, scanDataQuery);
        this.scanCount = 0;
    }

    @Override // com.melrevik.libclean.core.base.ScanQueryTimer
    public void trigger() {
        super.trigger();
        // Reset after super.trigger so the following run numbers its ticks from one again.
        this.scanCount = 0;
    }

    /**
     * run clears this on entry and sets it on exit; leaving after the end tick does not set
     * stopped, so isFinished can be true while isStopped is false.
     */
    public boolean isFinished() {
        return this.threadIdle;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    // Reports fake scan progress once per interval and ends after ten ticks.
    @Override // com.melrevik.libclean.core.base.ScanQueryTimer, java.lang.Runnable
    public void run() {
        this.threadIdle = false;
        while (!this.stopped) {
            if (!this.paused) {
                try {
                    if (System.currentTimeMillis() - this.lastQueryTime >= this.queryInterval) {
                        this.lastQueryTime = System.currentTimeMillis();
                        this.scanCount++;
                        Object listener = this.queryRef.get();
                        // Any other or absent listener still advances the counter but gets no
                        // calls, and the loop never reaches the break below.
                        if (listener instanceof FakeScanDataQuery) {
                            // The view's calls are handed to the main thread, as ScanDataQuery's
                            // handler does for the real scan.
                            FakeScanDataQuery query = (FakeScanDataQuery) listener;
                            // Copied so each posted lambda sees this tick's number even if trigger
                            // resets the field first.
                            int count = this.scanCount;
                            if (count <= 10) {
                                if (this.pendingTrigger) {
                                    this.pendingTrigger = false;
                                    ThreadUtils.executeOnMain(query::fakeScanStart);
                                } else {
                                    ThreadUtils.executeOnMain(() -> query.fakeScanning(count));
                                }
                            } else {
                                ThreadUtils.executeOnMain(query::fakeScanEnd);
                                break;
                            }
                        }
                    }
                } catch (Throwable unused) {
                    // Restarting the interval makes a failed tick wait one full interval before
                    // the next attempt.
                    this.lastQueryTime = System.currentTimeMillis();
                }
            }
        }
        this.threadIdle = true;
    }
}
