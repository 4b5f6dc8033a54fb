/*
 * Keeps observers through weak references, so registering does not keep an observer alive, and
 * pushes data to each live one in registration order. Registration, removal, clearing and
 * notification all synchronize on one private lock. The notifying flag marks a pass in progress,
 * so update callbacks can unregister but not register. References whose observers were collected
 * are pruned during notify and unregister passes.
 */
package com.zenretec.library.datacenter;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;

/**
 * 观察者模式的被观察对象
 */

public class CleanObservable {

    private static final String TAG           = "OooO0O0";
    private final Object  lock          = new Object();
    LinkedList<WeakReference<CleanObserver>> observers     =
            new LinkedList<WeakReference<CleanObserver>>();
    /**
     * True only while a notify or unregister pass walks the list.
     */
    private boolean notifying      = false;

    public CleanObservable() {
    }

    /**
     * 添加观察者，线程安全
     */
    public void registerObserver(CleanObserver observer) {
        Objects.requireNonNull(observer, "observer == null");
        synchronized (lock) {
            // Java locks are reentrant, so an update callback on the dispatching thread gets here
            // and is rejected instead of changing the list mid-iteration. Other threads block on
            // the lock until the pass ends.
            if (notifying) {
                throw new RuntimeException("don't call addObserver() in update() method");
            }
            observers.add(new WeakReference<CleanObserver>(observer));
        }
    }

    /**
     * 监听者个数
     *
     * @return int
     */
    public int countObservers() {
        // Read without the lock, and the count includes references not yet pruned after
        // collection.
        return observers.size();
    }

    /**
     * 删除观察者，线程安全
     *
     * @see CleanObservable#registerObserver(CleanObserver)
     */
    public void unregisterObserver(CleanObserver observer) {
        synchronized (lock) {
            if (notifying) {
                // Called from update(): clear the matching references; the notify loop drops them.
                for (WeakReference<CleanObserver> ref : observers) {
                    if (ref.get() == observer) {
                        ref.clear();
                    }
                }
                return;
            }
            notifying = true;
            for (Iterator<WeakReference<CleanObserver>> iter = observers.iterator(); iter
                    .hasNext(); ) {
                WeakReference<CleanObserver> ref = iter.next();
                // Removes every reference to this observer, so duplicate registrations go in one
                // call. It also drops references whose observers were collected.
                if (ref.get() == null || ref.get() == observer) {
                    if (ref.get() == null) {
                        Log.i(TAG, "remove because of GC");
                    }
                    iter.remove();
                } else {
                    continue;
                }
            }
            notifying = false;
        }
    }

    /**
     * 清除所有观察者，线程安全
     */
    public void clearObservers() {
        synchronized (lock) {
            observers.clear();
        }
    }

    public void notifyObservers(Object data) {
        synchronized (lock) {
            notifying = true;
            for (Iterator<WeakReference<CleanObserver>> iter = observers.iterator(); iter
                    .hasNext(); ) {
                WeakReference<CleanObserver> ref = iter.next();
                CleanObserver observer = ref.get();
                if (observer == null) {
                    Log.i(TAG, "remove because of GC");
                    iter.remove();
                } else {
                    // Runs while the lock is held, so a slow update delays every other register,
                    // unregister and notify call.
                    observer.update(this, data);
                }
            }
            notifying = false;
        }
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    @Deprecated
    protected void onReset() {

    }

}
