/*
 * Builds a value once on the first get() and hands the same instance to later callers;
 * double-checked locking on the volatile field makes concurrent first calls share one create().
 */
package com.bytedance.bdtracker;

public abstract class LazyValue<T> {

    public volatile T value;

    public abstract T create(Object... params);

    public final T get(Object... params) {
        T t = value;
        if (t == null) {
            synchronized (this) {
                t = value;
                if (t == null) {
                    t = create(params);
                    value = t;
                }
            }
        }
        return t;
    }
}
