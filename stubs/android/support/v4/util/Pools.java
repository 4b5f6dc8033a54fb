// Stand-in for the support library's Pools (com.android.support:support-core-utils, not served by Maven
// Central), which Fresco 0.14's image decoder calls: hands on to AndroidX's Pools, the same class renamed.
package android.support.v4.util;

public final class Pools {
    private Pools() {
    }

    public static class SynchronizedPool<T> {
        private final androidx.core.util.Pools.SynchronizedPool<T> pool;

        public SynchronizedPool(int maxPoolSize) {
            pool = new androidx.core.util.Pools.SynchronizedPool<>(maxPoolSize);
        }

        public T acquire() {
            return pool.acquire();
        }

        public boolean release(T instance) {
            return pool.release(instance);
        }
    }
}
