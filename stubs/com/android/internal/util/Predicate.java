// Stand-in for the Android platform's hidden com.android.internal.util.Predicate, which the SDK that Robolectric runs
// here no longer has; Fresco 0.14 filters its memory caches with it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
