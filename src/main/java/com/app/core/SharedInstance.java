package com.app.core;

/**
 * Singleton instance of {@link RxHooks}.
 */
final class SharedInstance extends RxHooks {
    /**
     * Created once at class load; getInstance always returns this object.
     */
    private static final SharedInstance INSTANCE = new SharedInstance();

    private SharedInstance() {
        // No instances.
    }

    public static RxHooks getInstance() {
        return INSTANCE;
    }
}
