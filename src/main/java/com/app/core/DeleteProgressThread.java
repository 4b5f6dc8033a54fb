/*
 * Animates a delete on a clean view from a background loop, with each step running at least 200 ms
 * after the last. Step 0 marks items as deleting and shows loading, steps 1 to 10 shrink each
 * item's sizes, and after step 10 items are marked done and loading is hidden. View updates are
 * always posted to the main thread. The view is held weakly, so the loop stops once the view has
 * been collected.
 */
package com.app.core;

import com.melrevik.libclean.tencent.model.ScanItem;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DeleteProgressThread extends Thread {
    private static final int MAX_STEPS = 10;
    private WeakReference<TencentCleanView> viewRef;
    /**
     * Volatile so that cancel() from another thread is seen by the loop in run().
     */
    private volatile boolean running;
    private ArrayList<ScanItem> items;
    private long queryInterval = 200;
    private long lastQueryTime;
    private int step = 0;

    /**
     * A null view leaves viewRef null. Items may be null, and every loop over them checks for
     * that.
     */
    public DeleteProgressThread(TencentCleanView v, ArrayList<ScanItem> list) {
        if (v != null) {
            viewRef = new WeakReference<>(v);
        }
        items = list;
        step = 0;
    }

    private void query() {
        // Without a view the loop does nothing, but running stays true, so only cancel ends it.
        if (viewRef == null) {
            return;
        }
        TencentCleanView clean = viewRef.get();
        if (clean == null) {
            running = false;
            return;
        }

        // Step 0 sets delete status 1 and records each item's current size as its delete size
        // before any shrinking.
        if (step == 0) {
            if (items != null) {
                for (ScanItem item : items) {
                    if (item != null) {
                        item.setDeleteStatus(1);
                        item.setDeleteSize(item.getCurrentSize());
                    }
                }
            }
            ThreadUtils.executeOnMain(() -> {
                clean.showLoading();
                clean.dataChangeWhenDelete(true);
            });
        } else {
            for (ScanItem item : items != null ? items : new ArrayList<ScanItem>()) {
                if (item != null) {
                    // Scales the already-scaled value by (10 - step)/10, so the cuts compound. For
                    // example, 1000 becomes 900 at step 1, 720 at step 2 and 504 at step 3, and
                    // reaches 0 at step 10.
                    item.setCurrentSize(item.getCurrentSize() * (MAX_STEPS - step) / MAX_STEPS);
                    item.setOldSize(item.getOldSize() * (MAX_STEPS - step) / MAX_STEPS);
                }
            }
            ThreadUtils.executeOnMain(() -> {
                clean.dataChangeWhenDelete(false);
            });
        }
        step++;
        // Step 10 has just run, so step is now 11. The run ends here: items get status 2, and the
        // view is refreshed and loading is hidden.
        if (step > MAX_STEPS) {
            running = false;
            step = 0;
            if (items != null) {
                for (ScanItem item : items) {
                    if (item != null) {
                        item.setDeleteStatus(2);
                    }
                }
            }

            ThreadUtils.executeOnMain(() -> {
                clean.dataChangeWhenDelete(true);
                clean.hideLoading();
            });
        }
    }

    /**
     * Stops the loop after its current pass. Items keep whatever status and sizes they had, and no
     * view update is posted.
     */
    public void cancel() {
        this.running = false;
        step = 0;
    }

    @Override
    public void run() {
        // Spins without sleeping and calls query only after queryInterval ms have passed. A
        // Throwable is swallowed and the timer is reset; if it came before step++, the same step
        // is retried on the next interval.
        while (running) {
            try {
                if (System.currentTimeMillis() - lastQueryTime >= queryInterval) {
                    query();
                    lastQueryTime = System.currentTimeMillis();
                }
            } catch (Throwable e) {
                lastQueryTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public synchronized void start() {
        // Sets running before the thread begins, because run loops only while it is true. Calling
        // run() directly would return at once.
        running = true;
        step = 0;
        super.start();
    }
}
