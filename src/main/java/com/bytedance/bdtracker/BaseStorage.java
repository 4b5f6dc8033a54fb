package com.bytedance.bdtracker;

/**
 * Where device ids are kept; a storage may hand removal on to the next one.
 */
public abstract class BaseStorage {
    public BaseStorage next;

    public abstract void putString(String key, String value);

    public abstract void putStringArray(String key, String[] value);

    public abstract String getString(String key);

    public abstract String[] getStringArray(String key);

    public void remove(String name) {
        if (next != null) {
            next.remove(name);
        }
    }
}
