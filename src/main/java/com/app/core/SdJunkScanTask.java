/*
 * Measures the junk files one app has left on shared storage. It looks up that app's rows
 * (proposal 1 only) in file_table joined with package_table, matching on the package name
 * encrypted with the solid key. Each path is rebuilt under the internal root and the external
 * root, its size is measured, and hits are grouped by description into JunkChildCacheOfChild
 * entries. When the summed size is above zero, one JunkChildCache is put into the data container
 * under the task type. On Android 11 and later, paths that StorageAccessUtils flags as Android
 * data or obb are measured through the documents provider; other paths are walked with
 * java.io.File.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.CleanItem;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.scan.ScanHelper;
import com.melrevik.libclean.utils.AppInfoUtils;
import com.melrevik.libclean.utils.StorageAccessUtils;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SdJunkScanTask extends ScanTaskRunnable {
    protected String packageName;
    protected String appName;
    protected AbstractDataFactory<?, ?> dataContainer;
    /**
     * Root paths and key are copied from the container on each run. A null or non-String value
     * leaves the earlier field value in place.
     */
    private String sdPath;
    private String outSdPath;
    private String solidKey;
    /**
     * The package is matched against its encrypted name, so the bound argument must be the package
     * name passed through AppInfoUtils.encrypt.
     */
    protected static final String QUERY_ENCRYPTED_FILES =
            "select a.encrypted_file_path,a.encrypted_file_desp,a.encrypted_file_tip,a.proposal,b" +
                    ".encrypted_pck_name,b.encrypted_app_name,b.encrypted_tip from file_table as a join " +
                    "package_table as b on a.pck_name_id = b._id where b.encrypted_pck_name = ? and a.proposal = 1";
    private List<CleanItem> trustList;

    public SdJunkScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, String packageName, String appName,
                          AbstractDataFactory<?, ?> dataContainer) {
        super(scanTask, taskType);
        this.packageName = packageName;
        this.appName = appName;
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        if (dataContainer == null) {
            return;
        }
        Object sdPath = dataContainer.operationMethod("getSdPath");
        Object outSdPath = dataContainer.operationMethod("getOutSdPath");
        Object solidKey = dataContainer.operationMethod("getSolidKey");
        if (sdPath != null && sdPath instanceof String) {
            this.sdPath = (String) sdPath;
        }
        if (outSdPath != null && outSdPath instanceof String) {
            this.outSdPath = (String) outSdPath;
        }
        if (solidKey != null && solidKey instanceof String) {
            this.solidKey = (String) solidKey;
        }

        // Without a package name or a key, no query argument can be built.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(this.solidKey)) {
            return;
        }
        // 初始化数据库
        Object db = dataContainer.operationMethod("getDb");
        if (db == null || db instanceof SQLiteDatabase && !((SQLiteDatabase) db).isOpen()) {
            db = new ClearDbManager().getDatabase();
            dataContainer.operationMethod("setDb", db);
        }
        db = dataContainer.operationMethod("getDb");
        if (!(db instanceof SQLiteDatabase) || !((SQLiteDatabase) db).isOpen()) {
            return;
        }
        SQLiteDatabase database = (SQLiteDatabase) db;
        // The encrypted name is trimmed before binding, so surrounding whitespace produced by
        // encrypt cannot cause a mismatch.
        String encryptPackageName = AppInfoUtils.encrypt(packageName, this.solidKey);
        if (encryptPackageName == null || TextUtils.isEmpty(encryptPackageName)) {
            return;
        }
        Cursor cursor = database.rawQuery(QUERY_ENCRYPTED_FILES, new String[]{encryptPackageName.trim()});
        List<JunkChild> junkChilds = new ArrayList<>();
        HashMap<String, JunkChildCacheOfChild> junkChildMap = new HashMap<>();
        long total = 0;
        String curTip = "";
        Object trustList = dataContainer.operationMethod("getTrustMode");
        try {
            this.trustList = (List<CleanItem>) trustList;
        } catch (Throwable ignore) {
        }

        try {
            while (cursor != null && cursor.moveToNext()) {
                String encryptFilePath = cursor.getString(cursor.getColumnIndex("encrypted_file_path"));
                String itemPath = ClearDbManager.decrypt(encryptFilePath);
                // Trust-list matching uses the path under FileUtils.getExternalStorageRoot(), not
                // under sdPath or outSdPath.
                String pathInList = FileUtils.getExternalStorageRoot() + itemPath;
                if (ScanHelper.isInTrustList(pathInList, this.trustList)) {
                    continue;
                }
                String desc = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_desp")));
                String tip = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_tip")));
                int proposal = cursor.getInt(cursor.getColumnIndex("proposal"));
                // The app-level tip is overwritten on every row, so the cache ends up with the tip
                // of the last row read.
                curTip = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_tip")));
                if (!TextUtils.isEmpty(this.sdPath)) {
                    String filePath = this.sdPath + itemPath;
                    boolean useDocumentPath = false;
                    // On Android 11 and later, a flagged path without the Android data permission
                    // skips the whole row, so the outSdPath check for that row is skipped too.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            && StorageAccessUtils.containsAndroidDataOrObbPath(filePath)) {
                        if (!StorageAccessUtils.hasAndroidDataPermission()) {
                            continue;
                        }
                        useDocumentPath = true;
                    }
                    if (useDocumentPath) {
                        filePath = StorageAccessUtils.normalizeAndroidDirName(filePath);
                    }
                    // Both measurers return 0 for missing or empty paths, and zero-size hits are
                    // neither recorded nor counted.
                    long fileSize = useDocumentPath ? sizeOfDocumentPath(filePath) : measureFileSize(filePath);
                    if (fileSize != 0) {
                        addJunkChild(desc, fileSize, tip, proposal, filePath, junkChilds, junkChildMap, this.packageName,
                                this.appName, useDocumentPath);
                        total += fileSize;
                    }
                }
                // Each root where the item exists adds its own path and size. For example, 4096
                // bytes under sdPath and 1024 under outSdPath with the same description give one
                // entry of 5120 bytes and add 5120 to the total.
                if (!TextUtils.isEmpty(this.outSdPath)) {
                    String filePath = this.outSdPath + itemPath;
                    boolean useDocumentPath = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            && StorageAccessUtils.containsAndroidDataOrObbPath(filePath)) {
                        if (!StorageAccessUtils.hasAndroidDataPermission()) {
                            continue;
                        }
                        useDocumentPath = true;
                    }
                    if (useDocumentPath) {
                        filePath = StorageAccessUtils.normalizeAndroidDirName(filePath);
                    }
                    long fileSize = useDocumentPath ? sizeOfDocumentPath(filePath) : measureFileSize(filePath);
                    if (fileSize == 0) {
                        continue;
                    }
                    addJunkChild(desc, fileSize, tip, proposal, filePath, junkChilds, junkChildMap, this.packageName,
                            this.appName, useDocumentPath);
                    total += fileSize;
                }
            }
            // Nothing is published when no row measured above zero.
            if (total > 0) {
                JunkChildCache cache = new JunkChildCache();
                cache.childCacheOfChild = junkChilds;
                boolean hasUnSelect = false;
                for (JunkChild child : junkChilds) {
                    if (child != null && child.getSelect() == 0) {
                        hasUnSelect = true;
                        break;
                    }
                }
                // The cache counts as selected only when every child is selected; a single child
                // with select 0 makes it 0.
                cache.select = hasUnSelect ? 0 : 1;
                cache.size = total;
                cache.tip = curTip;
                cache.packageName = this.packageName;
                cache.name = appName;
                if (dataContainer != null) {
                    dataContainer.put(cache, taskType);
                }
            }
        } catch (Throwable ignored) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * Merges one hit into the entry keyed by its description: a new description creates an entry,
     * adds it to both the list and the map, and starts its size. A known description adds to that
     * entry's size. The path goes to documentPaths or paths depending on how it was measured. Hits
     * with an empty description or package name are dropped.
     */
    protected void addJunkChild(String desc, long size, String tip, int proposal,
                                String path, List<JunkChild> junkChildList,
                                HashMap<String, JunkChildCacheOfChild> junkChildMap,
                                String packageName, String appName, boolean useDocumentPath) {
        if (TextUtils.isEmpty(desc) || junkChildMap == null || junkChildList == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        JunkChildCacheOfChild junkChild;
        if (junkChildMap.containsKey(desc) && junkChildMap.get(desc) != null) {
            junkChild = junkChildMap.get(desc);
            if (junkChild == null) {
                return;
            }
            // The latest hit's proposal decides the selection. The execute query returns only
            // proposal 1, so entries built from it are always selected.
            junkChild.select = proposal == 1 ? 1 : 0;
            junkChild.size += size;
        } else {
            junkChild = new JunkChildCacheOfChild();
            junkChild.type = 1;
            junkChild.fileTip = tip;
            junkChild.select = proposal == 1 ? 1 : 0;
            junkChild.size = size;
            junkChild.name = desc;
            junkChild.appName = appName;
            junkChild.packageName = packageName;
            junkChild.paths = new ArrayList<>();
            junkChild.documentPaths = new ArrayList<>();
            junkChildList.add(junkChild);
            junkChildMap.put(desc, junkChild);
        }
        if (useDocumentPath) {
            if (junkChild.documentPaths != null) {
                junkChild.documentPaths.add(path);
            }
        } else if (junkChild.paths != null) {
            junkChild.paths.add(path);
        }
    }

    /**
     * Walks the document tree breadth-first. It starts from the child-documents URI of the path,
     * at the depth that getPathDepthOffset gives for it, and adds up file sizes level by level
     * until the queue is empty.
     */
    protected long sizeOfDocumentPath(String filePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0;
        }
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        Uri rootUri = StorageAccessUtils.buildChildDocumentsUri(filePath);
        if (rootUri == null) {
            return 0;
        }
        ItemQueue itemQueue = new ItemQueue();
        itemQueue.add(new DocumentNode(rootUri, com.melrevik.libclean.utils.FileUtils.getPathDepthOffset(filePath)));
        long total = 0L;
        while (!itemQueue.isEmpty()) {
            DocumentNode node = itemQueue.poll();
            if (node != null && node.uri != null) {
                // Each call lists one directory, adds its file sizes and queues its
                // subdirectories, which keeps the loop running.
                total += sumDocumentTreeSize(node.uri, node.level, itemQueue);
            }
        }
        itemQueue.clear();
        return total;
    }

    /**
     * Lists the direct children of one directory URI. Subdirectories are queued one level deeper
     * and are not summed here.
     */
    private long sumDocumentTreeSize(Uri rootUri, int curDirLevel, ItemQueue itemQueue) {
        if (rootUri == null || itemQueue == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0;
        }
        String[] projection = {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_SIZE
        };
        ContentResolver resolver = AppInfo2.getContext().getContentResolver();
        if (resolver == null) {
            return 0;
        }
        long total = 0L;
        // For example, a directory at level 7 queues its subdirectories at level 8. Those
        // subdirectories queue nothing further, because their children would be at level 9.
        int childLevel = curDirLevel + 1;
        Cursor cursor = null;
        try {
            cursor = resolver.query(rootUri, projection, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (cursor == null) {
                return 0;
            }
            while (cursor.moveToNext()) {
                String documentId = cursor.getString(0);
                String mimeType = cursor.getString(1);
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, documentId);
                    // only descend up to depth 8
                    if (childUri != null && childLevel <= 8) {
                        itemQueue.add(new DocumentNode(childUri, childLevel));
                    }
                    continue;
                }
                total += cursor.getLong(2);
            }
        } catch (Throwable ignored) {
            // If the query fails, the sizes summed up to that point are still returned.
            return total;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return total;
    }

    /**
     * Sizes a plain path. A non-empty file returns its length; an empty file, a missing path or an
     * empty directory gives 0. A directory is walked breadth-first and the lengths of all files
     * under it are summed.
     */
    protected long measureFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        if (dataContainer != null) {
            // The path being measured is reported to the container through "setScanPath" before
            // any size is measured.
            dataContainer.operationMethod("setScanPath", path);
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }

        long total = 0;
        if (file.isFile() && file.length() > 0) {
            return file.length();
        }
        if (file.isDirectory()) {
            LinkedList<File> files = new LinkedList<>();
            files.add(file);
            // The head of the list is expanded and then removed, while subdirectories are appended
            // at the tail. A directory that cannot be listed contributes nothing.
            while (files.size() > 0) {
                File firstFile = files.getFirst();
                if (firstFile == null) {
                    files.removeFirst();
                    continue;
                }
                File[] fileList = firstFile.listFiles();
                if (fileList != null && fileList.length > 0) {
                    for (File item : fileList) {
                        if (!item.exists()) {
                            continue;
                        }
                        if (item.isDirectory()) {
                            files.add(item);
                        } else if (item.isFile()) {
                            total += item.length();
                        }
                    }
                }
                files.removeFirst();
            }
        }
        return total;
    }
}
