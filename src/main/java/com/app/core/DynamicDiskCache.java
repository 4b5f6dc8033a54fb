/*
 * Stores dynamic template configs and template bodies in separate DiskLruCache directories under
 * the app's files directory, one per module name, keyed by an MD5 hash of the caller's key. A
 * static map of open caches, shared by all instances, is filled lazily by getDiskCache and emptied
 * by the close, delete and clear methods. Each entry holds two strings: a config entry stores the
 * zip MD5 and the version code, and a template entry stores the MD5 and the file contents read
 * from the entity's path. Once a cache is obtained, writes go through an editor that is committed
 * on success or aborted on a caught exception, and the cache is flushed in every case.
 */
package com.app.core;

import android.text.TextUtils;

import com.galdetix.business.dynamic.DynamicFun;
import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.IDynamicCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicDiskCache implements IDynamicCache {
    private static final String TAG = "DynamicDiskCache";

    /**
     * Value slot indices used by readEntry; the writers use literal 0 and 1 for the same slots, so
     * both must keep this layout.
     */
    private static final short FIRST_VALUE_INDEX = 0;
    private static final short SECOND_VALUE_INDEX = 1;
    private static final short VALUE_COUNT = 2;

    /**
     * Size limit passed to each module cache: 12 × 1024 × 1024 = 12,582,912 bytes.
     */
    public static final int MAX_CACHE_SIZE = 1024 * 1024 * 12;
    public static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    /**
     * Read only when a cache is opened, so a new value affects only caches not yet in OPEN_CACHES.
     */
    public static int APP_VERSION = 1;
    /**
     * Open caches keyed by module or template name; obtainTemplateEntity and the close methods
     * read it outside the synchronized getDiskCache.
     */
    private static ConcurrentHashMap<String, DiskLruCache> OPEN_CACHES = new ConcurrentHashMap<>();

    /**
     * 根据模块名获取对应的磁盘缓存文件
     *
     * @param moduleName 模块名
     * @return DiskLruCache
     */
    private static synchronized DiskLruCache getDiskCache(String moduleName) {
        // Reuses an instance already opened for this name; the class-level lock keeps two callers
        // from opening the same directory at once.
        DiskLruCache diskLruCache = OPEN_CACHES.get(moduleName);
        if (diskLruCache != null) {
            return diskLruCache;
        }
        try {
            DiskLruCache cache = openDiskCache(moduleName);
            // A null result (no context yet) is not stored, so a later call tries to open again.
            if (cache != null) {
                OPEN_CACHES.put(moduleName, cache);
            }
            return cache;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public boolean cacheConfig(String moduleName, DynamicTemplateConfig dynamicTemplateConfig) {
        if (TextUtils.isEmpty(moduleName)) {
            return false;
        }
        // The directory comes from the config's module field while the key is the hash of
        // moduleName, so the caller must set both; a null config throws here, outside the try.
        DiskLruCache diskLruCache = getDiskCache(dynamicTemplateConfig.module);
        if (diskLruCache == null) {
            return false;
        }
        DiskLruCache.Editor editor = null;
        try {
            String keyForDisk = Md5Keys.hashKey(moduleName);
            editor = diskLruCache.edit(keyForDisk);
            if (editor == null) {
                return false;
            }
            // Slot 1 holds the version code as decimal text, e.g. 42 becomes "42", which getConfig
            // parses back with Long.parseLong.
            editor.set(0, dynamicTemplateConfig.zipMd5);
            editor.set(1, String.valueOf(dynamicTemplateConfig.versionCode));
            editor.commit();
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                // Runs on success, failure and the early null-editor return alike.
                diskLruCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean cacheTemplateData(String key, DynamicTemplateEntity dynamicTemplateEntity) {
        // All four values must be present; the entity's module field is not checked and decides
        // which cache directory is used.
        if (TextUtils.isEmpty(key) || dynamicTemplateEntity == null || TextUtils.isEmpty(dynamicTemplateEntity.md5) || TextUtils.isEmpty(dynamicTemplateEntity.path)) {
            DynamicFunLog.infoTagged(TAG, "key\u3001md5\u3001path has one empty value");
            return false;
        }
        DiskLruCache diskLruCache = getDiskCache(dynamicTemplateEntity.module);
        if (diskLruCache == null) {
            DynamicFunLog.infoTagged(TAG, "sDiskLruCache is null");
            return false;
        }
        String keyForDisk = Md5Keys.hashKey(key);
        File pathFile = new File(dynamicTemplateEntity.path);
        // The body is read from this file, so a missing file fails before any editor is opened.
        if (!pathFile.exists()) {
            DynamicFunLog.infoTagged(TAG, "pathFile is not exists : " + pathFile);
            return false;
        }
        DiskLruCache.Editor editor = null;
        FileInputStream fis = null;
        try {
            boolean flag = false;

            String md5 = dynamicTemplateEntity.md5;
            DynamicFunLog.infoTagged(TAG, "md5:" + md5);
            editor = diskLruCache.edit(keyForDisk);
            if (editor == null) {
                return false;
            }
            if (!TextUtils.isEmpty(md5)) {
                editor.set(0, md5);
                fis = new FileInputStream(dynamicTemplateEntity.path);
                // The whole file is read into one string and stored as slot 1, which readEntry
                // later returns as jsonData.
                String data = DynamicFileUtils.readStream(fis);
                editor.set(1, data);
                // The commit result becomes the return value, so false means the entry was not
                // written.
                flag = editor.commit();
                DynamicFunLog.infoTagged(TAG, "cacheTemplateData success: " + flag + " md5 =" + keyForDisk);
            }
            return flag;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                diskLruCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closed in finally so the stream is released on every path, including a failed
            // commit.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void closeDiskCache() {
        try {
            // If one close throws, the loop stops, later caches stay open and the map is not
            // cleared.
            for (Map.Entry<String, DiskLruCache> entry : OPEN_CACHES.entrySet()) {
                DiskLruCache diskLruCache = entry.getValue();
                diskLruCache.close();
            }
            OPEN_CACHES.clear();
            DynamicFunLog.infoTagged("DynamicTemplateProcessor", "closeDiskCache success");
        } catch (Throwable e) {
            e.printStackTrace();
            DynamicFunLog.infoTagged("DynamicTemplateProcessor", "closeDiskCache failed");
        }
    }

    @Override
    public void deleteCache(String moduleName) {
        try {
            // getDiskCache opens the module cache when it is not yet open, so a module can be
            // deleted without being opened first.
            DiskLruCache diskLruCache = getDiskCache(moduleName);
            if (diskLruCache != null) {
                // The two-argument remove drops the mapping only while it still points to this
                // instance.
                OPEN_CACHES.remove(moduleName, diskLruCache);
                diskLruCache.close();
                diskLruCache.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public DynamicTemplateConfig getConfig(String moduleName, String templateName) {
        // The directory is chosen by templateName and the entry key by moduleName, so these must
        // match the config's module field and the moduleName used in cacheConfig.
        DiskLruCache diskLruCache = getDiskCache(templateName);
        if (!TextUtils.isEmpty(moduleName) && diskLruCache != null) {
            try {
                String keyForDisk = Md5Keys.hashKey(moduleName);
                DiskLruCache.Snapshot snapShot = diskLruCache.get(keyForDisk);
                if (snapShot != null) {
                    DynamicTemplateConfig bean = new DynamicTemplateConfig();
                    bean.zipMd5 = snapShot.getString(0);
                    try {
                        // A missing or non-numeric version leaves versionCode at its initial
                        // value; the bean with its MD5 is still returned.
                        bean.versionCode = Long.parseLong(snapShot.getString(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bean;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Opens the cache through getDiskCache, so it stays in OPEN_CACHES for later calls, unlike
     * obtainTemplateEntity.
     */
    @Override
    public DynamicTemplateEntity getTemplateEntity(String key, String templateName) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        DynamicTemplateEntity bean;
        try {
            DiskLruCache diskCache = getDiskCache(templateName);
            if (diskCache != null) {
                bean = readEntry(key, diskCache);
                if (bean != null) {
                    return bean;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up one entry without leaving a newly opened module cache open afterwards.
     */
    @Override
    public DynamicTemplateEntity obtainTemplateEntity(String key, String templateName) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        DiskLruCache diskCache = null;
        try {
            // Reads from the instance in OPEN_CACHES when the module is already open; otherwise
            // opens a separate instance that is not put in OPEN_CACHES and is always closed in
            // finally, even after a return from the try block.
            DiskLruCache openCache = OPEN_CACHES.get(templateName);
            if (openCache != null) {
                return readEntry(key, openCache);
            }
            diskCache = openDiskCache(templateName);
            if (diskCache != null) {
                DynamicTemplateEntity templateEntity = readEntry(key, diskCache);
                if (templateEntity != null) {
                    return templateEntity;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (diskCache != null) {
                try {
                    diskCache.close();
                    DynamicFunLog.infoTagged(TAG, "obtainTemplateEntity close diskCache");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 从DiskLruCache中根据key值获取缓存
     *
     * @param key            原始key
     * @param sDiskLruCache  DiskLruCache
     * @return DynamicTemplateEntity
     * @throws IOException
     */
    protected static DynamicTemplateEntity readEntry(String key, DiskLruCache sDiskLruCache) throws IOException {
        DynamicTemplateEntity bean;
        // Hashed as in cacheTemplateData, so the raw key given there finds the same entry; the raw
        // key is kept as the bean's name.
        String keyForDisk = Md5Keys.hashKey(key);
        DiskLruCache.Snapshot snapshot = sDiskLruCache.get(keyForDisk);
        if (snapshot != null) {
            bean = new DynamicTemplateEntity();
            bean.md5 = snapshot.getString(FIRST_VALUE_INDEX);
            bean.jsonData = snapshot.getString(SECOND_VALUE_INDEX);
            bean.name = key;
            return bean;
        }
        return null;
    }

    @Override
    public void closeDiskCache(String templateName) {
        try {
            // Only an instance already in the map is closed, never a new one opened; if close
            // throws, the mapping remains.
            DiskLruCache diskLruCache = OPEN_CACHES.get(templateName);
            if (diskLruCache != null) {
                diskLruCache.close();
                OPEN_CACHES.remove(templateName);
                DynamicFunLog.infoTagged("DynamicTemplateProcessor", "模块【" + templateName + "】closeDiskCache success");
            } else {
                DynamicFunLog.infoTagged("DynamicTemplateProcessor", "缓存中未找到模块【" + templateName + "】的DiskCache");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            DynamicFunLog.infoTagged("DynamicTemplateProcessor", "模块【" + templateName + "】closeDiskCache failed");
        }
    }

    /**
     * 清除所有缓存文件
     */
    public static void clearAllCaches() {
        // Deletes the files of every open module cache; directories of modules never opened here
        // are left on disk.
        try {
            for (Map.Entry<String, DiskLruCache> entry : OPEN_CACHES.entrySet()) {
                DiskLruCache diskLruCache = entry.getValue();
                diskLruCache.delete();
            }
            OPEN_CACHES.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取磁盘缓存文件
     *
     * @param moduleName 模块缓存文件夹名
     * @return DiskLruCache
     * @throws IOException
     */
    private static DiskLruCache openDiskCache(String moduleName) throws IOException {
        // Without an application context there is no files directory, so null is returned and
        // callers treat the cache as unavailable.
        if (DynamicFun.getContext() == null) {
            return null;
        }
        // Each name gets its own folder inside one fixed template-data folder under the files
        // directory, e.g. module news maps to filesDir/that folder/news.
        return DiskLruCache.open(new File(DynamicFun.getContext().getFilesDir().getAbsolutePath() + File.separator + "mobile2345_template_data" + File.separator + moduleName), APP_VERSION, VALUE_COUNT, MAX_CACHE_SIZE);
    }

}
