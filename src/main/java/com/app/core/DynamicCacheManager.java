/*
 * Lazily created singleton that implements IDynamicCache by forwarding each call to a shared
 * delegate. The delegate is a DynamicDiskCache, set up the first time any instance is constructed.
 * Every method checks the delegate first: with none, reads return null, cache writes return false,
 * and close or delete calls do nothing.
 */
package com.app.core;

import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.IDynamicCache;

public class DynamicCacheManager implements IDynamicCache {

    /**
     * volatile, so the double-checked locking in getInstance does not publish a partly built
     * instance to another thread.
     */
    private static volatile DynamicCacheManager instance = null;

    /**
     * Static, so every instance, including ones built directly through the public constructor,
     * shares this one delegate.
     */
    private static IDynamicCache delegate;

    public DynamicCacheManager() {
        if (delegate == null) {
            delegate = new DynamicDiskCache();
        }
    }

    public static DynamicCacheManager getInstance() {

        // The second null check inside the lock stops two racing threads from each creating an
        // instance.
        if (instance == null) {
            synchronized (DynamicCacheManager.class) {
                if (instance == null) {
                    instance = new DynamicCacheManager();
                }
            }
        }

        return instance;
    }

    private boolean hasDelegate() {
        return delegate != null;
    }

    @Override
    public DynamicTemplateConfig getConfig(String type, String subType) {
        return hasDelegate() ? delegate.getConfig(type, subType) : null;
    }

    @Override
    public DynamicTemplateEntity getTemplateEntity(String type, String subType) {
        return hasDelegate() ? delegate.getTemplateEntity(type, subType) : null;
    }

    @Override
    public DynamicTemplateEntity obtainTemplateEntity(String type, String subType) {
        return hasDelegate() ? delegate.obtainTemplateEntity(type, subType) : null;
    }

    @Override
    public boolean cacheConfig(String key, DynamicTemplateConfig entity) {
        return hasDelegate() && delegate.cacheConfig(key, entity);
    }

    @Override
    public boolean cacheTemplateData(String key, DynamicTemplateEntity entity) {
        return hasDelegate() && delegate.cacheTemplateData(key, entity);
    }

    @Override
    public void closeDiskCache() {
        if (hasDelegate()) {
            delegate.closeDiskCache();
        }
    }

    @Override
    public void closeDiskCache(String key) {
        if (hasDelegate()) {
            delegate.closeDiskCache(key);
        }
    }

    @Override
    public void deleteCache(String key) {
        if (hasDelegate()) {
            delegate.deleteCache(key);
        }
    }
}
