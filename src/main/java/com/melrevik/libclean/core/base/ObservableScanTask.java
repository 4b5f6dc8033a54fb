/*
 * Adds observer notification to a scan task: after every progress sync it calls
 * onScanTaskStatusChange on each live observer. Observers are held through weak references, so one
 * that is no longer referenced elsewhere drops out by itself. subscribe and unSubscribe only queue
 * changes in addedObservers and removedObservers, and onStatusChange applies them, additions first
 * and then removals, before notifying, all under observerLock. Notification runs on whichever
 * thread syncs progress.
 */
package com.melrevik.libclean.core.base;

import com.melrevik.libclean.core.ScanTaskScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class ObservableScanTask<T extends AbstractDataFactory<?, ?>> extends AbstractScanTask<T> implements
        ScanTaskSubscribe {

    private final Object observerLock = new Object();

    private final ArrayList<WeakReference<ScanTaskObserver>> observers = new ArrayList<>();

    private final ArrayList<WeakReference<ScanTaskObserver>> removedObservers = new ArrayList<>();

    /**
     * Queued additions; an observer already present in observers is not added twice when these are
     * applied.
     */
    private final ArrayList<WeakReference<ScanTaskObserver>> addedObservers = new ArrayList<>();

    /**
     * For each queued removal whose target is still alive, removes the first matching entry from
     * observers and prunes cleared references met on the way; a removal whose target was collected
     * is skipped, as the notify loop prunes such entries.
     */
    private void foreachRemovedObservers() {
        for (WeakReference<ScanTaskObserver> removedObserver : removedObservers) {
            if (removedObserver == null) {
                continue;
            }

            ScanTaskObserver removedTarget = removedObserver.get();
            if (removedTarget == null) {
                continue;
            }

            Iterator<WeakReference<ScanTaskObserver>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                WeakReference<ScanTaskObserver> weakReference = iterator.next();
                if (weakReference == null || weakReference.get() == null) {
                    iterator.remove();
                    continue;
                }

                if (weakReference.get() == removedTarget) {
                    iterator.remove();
                    break;
                }
            }
        }

        removedObservers.clear();
    }

    /**
     * Compares targets by identity, so subscribing the same observer twice before a notification
     * yields one entry.
     */
    private void foreachAddedObservers() {
        for (WeakReference<ScanTaskObserver> addObserver : addedObservers) {
            if (addObserver == null) {
                continue;
            }

            ScanTaskObserver addTarget = addObserver.get();
            if (addTarget == null) {
                continue;
            }

            boolean exists = false;
            Iterator<WeakReference<ScanTaskObserver>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                WeakReference<ScanTaskObserver> weakReference = iterator.next();
                if (weakReference == null || weakReference.get() == null) {
                    iterator.remove();
                    continue;
                }

                if (weakReference.get() == addTarget) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                observers.add(addObserver);
            }
        }
        addedObservers.clear();
    }

    public ObservableScanTask(ScanTaskScheduler scanManager) {
        super(scanManager);
    }

    @Override
    protected void syncProgress(int progress) {
        super.syncProgress(progress);
        onStatusChange();
    }

    /**
     * Callbacks run while observerLock is held; since Java monitors are reentrant, a callback that
     * subscribes or unsubscribes on this thread only queues its change, which takes effect at the
     * next notification rather than during this loop.
     */
    @Override
    public void onStatusChange() {
        synchronized (observerLock) {
            foreachAddedObservers();
            foreachRemovedObservers();

            if (observers.size() == 0) {
                return;
            }

            Iterator<WeakReference<ScanTaskObserver>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                WeakReference<ScanTaskObserver> weakReference = iterator.next();
                if (weakReference == null) {
                    iterator.remove();
                    continue;
                }

                ScanTaskObserver target = weakReference.get();
                if (target != null) {
                    target.onScanTaskStatusChange();
                } else {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void setProtectTime(long protectTime) {
        this.protectTime = protectTime;
    }

    /**
     * Queues the addition and cancels a pending removal of the same object, so unSubscribe
     * followed by subscribe before a notification leaves the observer subscribed.
     */
    @Override
    public void subscribe(ScanTaskObserver scanTaskObserver) {

        synchronized (observerLock) {
            if (scanTaskObserver == null) {
                return;
            }

            addedObservers.add(new WeakReference<>(scanTaskObserver));
            Iterator<WeakReference<ScanTaskObserver>> iterator = removedObservers.iterator();
            while (iterator.hasNext()) {
                WeakReference<ScanTaskObserver> weakReference = iterator.next();
                if (weakReference == null || weakReference.get() == null) {
                    iterator.remove();
                    continue;
                }

                if (weakReference.get() == scanTaskObserver) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Queues the removal and cancels a pending addition, so subscribe followed by unSubscribe
     * before a notification never adds it; for an observer never added, the removal finds no
     * entry.
     */
    @Override
    public void unSubscribe(ScanTaskObserver scanTaskObserver) {
        synchronized (observerLock) {
            if (scanTaskObserver == null) {
                return;
            }

            removedObservers.add(new WeakReference<>(scanTaskObserver));
            Iterator<WeakReference<ScanTaskObserver>> iterator = addedObservers.iterator();
            while (iterator.hasNext()) {
                WeakReference<ScanTaskObserver> weakReference = iterator.next();
                if (weakReference == null || weakReference.get() == null) {
                    iterator.remove();
                    continue;
                }

                if (weakReference.get() == scanTaskObserver) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
