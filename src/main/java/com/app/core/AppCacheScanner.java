/*
 * Measures the junk left in one app's cache directories and hands the data container one
 * JunkChildCache whose size is the sum of everything found. execute reads paths, a key, an open
 * database and a trust list from the container through operationMethod. It then queries the rows
 * for the package's encrypted name and measures each decrypted relative path first under sdPath
 * and then under outSdPath. On Android 11 and later, Android data or obb paths are read through
 * document-provider access. The QQ and WeChat packages first get extra groups from fixed path
 * lists, and WeChat rows that contain the account placeholder are expanded once per account. Every
 * entry goes through addJunkChild or JunkChildTencent into one shared list.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.R;
import com.melrevik.libclean.CleanItem;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.IDataFactory;
import com.melrevik.libclean.core.qqscan.util.QQConstants;
import com.melrevik.libclean.core.wxscan.util.WeChatConstants;
import com.melrevik.libclean.core.wxscan.util.WeChatScanPaths;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.scan.ScanHelper;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.utils.AppInfoUtils;
import com.zenretec.library.util.CommonConstants;
import com.melrevik.libclean.utils.StorageAccessUtils;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AppCacheScanner extends SdJunkScanTask {
    /**
     * Root placed in front of each decrypted relative path in the first pass. execute sets it from
     * getSdPath only when that returns a String; otherwise the earlier value stays. When it is
     * empty, that pass is skipped.
     */
    private String sdPath;
    /**
     * Root for the second pass, taken from getOutSdPath by the same rule. When it is empty, only
     * sdPath is tried.
     */
    private String outSdPath;
    /**
     * Key that AppInfoUtils.getEncryptedPackageName combines with packageName to build the
     * database lookup key. execute stops early when it is empty.
     */
    private String solidKey;

    /**
     * Paths listed here are skipped row by row through ScanHelper.isInTrustList. execute reads it
     * from getTrustMode before the row loop.
     */
    private List<CleanItem> trustList;

    /**
     * Everything goes to SdJunkScanTask. The packageName, appName, dataContainer and taskType used
     * below are inherited from it.
     */
    public AppCacheScanner(@NonNull AbstractScanTask<?> scanTask, int type, String packageName, String appName, AbstractDataFactory<?, ?> dataModel) {
        super(scanTask, type, packageName, appName, dataModel);
    }



    /**
     * Measures one placeholder path once for each entry in WeChatScanPaths.accountDirs and returns
     * the sum of the sizes. Each account with a non-zero size gets its own entry. For example, two
     * accounts measuring 300 and 0 bytes return 300 and add one entry. The method returns 0
     * without scanning when storage is not mounted or when accountDirs, the list or the map is
     * null.
     */
    private long scanWeChatFiles(String item, String tip, String tip2,int select,String appName, String pkgName, List<JunkChild> cache2Caches, HashMap<String, JunkChildCacheOfChild> filterMap) {
        if (!isSdMounted()) {
            return 0;
        }
        long fileSizeAll = 0;
        if (WeChatScanPaths.accountDirs != null && cache2Caches != null && filterMap != null) {
            String sdCardPath = CommonConstants.SDCard;
            long item_size;
            for (int i = 0; i < WeChatScanPaths.accountDirs.size(); i++) {
                // replace the account placeholder with each known account directory
                String accountItem = item.replace("********************************", WeChatScanPaths.accountDirs.get(i));
                boolean useSaf = false;
                // On Android 11 and later, an Android data or obb path is only readable through
                // the document provider. Without that grant the account is skipped and adds 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageAccessUtils.containsAndroidDataOrObbPath(item)) {
                    if (!StorageAccessUtils.hasAndroidDataPermission()) {
                        continue;
                    }
                    useSaf = true;
                }

                String item_dir = sdCardPath + File.separator + accountItem;
                if (useSaf) {
                    // SAF sizing works on the normalized name, so the path is rewritten before
                    // sizeOfDocumentPath is called.
                    item_dir = StorageAccessUtils.normalizeAndroidDirName(item_dir);
                }
                if (useSaf) {
                    item_size = sizeOfDocumentPath(item_dir);
                } else {
                    item_size = measureFileSize(item_dir);
                }
                fileSizeAll += item_size;
                // An account of 0 bytes still adds to the sum harmlessly but gets no entry.
                if (item_size > 0) {
                    // The path handed to addJunkChild is rebuilt from the SDCard root and the
                    // expanded path, without normalizeAndroidDirName.
                    String file_path2 = sdCardPath + File.separator + accountItem;

                    addJunkChild(tip, item_size, tip2,select, file_path2, cache2Caches, filterMap, pkgName, appName, useSaf);
                }
            }
        }
        return fileSizeAll;
    }

    /**
     * Adds one running-cache entry covering every file under QQConstants.CACHE_PATH and returns
     * its byte count, or 0.
     */
    private long scanQqCache(List<JunkChild> cache2s, String appName, String packageName) {
        return collectJunkFromPaths(
                cache2s,
                appName,
                packageName,
                AppInfo2.getContext().getString(R.string.running_cache),
                QQConstants.CACHE_PATH
        );
    }

    /**
     * Makes up to three entries. Voice paths and TEMP_PATH become two separate entries that share
     * the temp-file label, and chat paths become a cache-file entry. Each helper call adds an
     * entry only when its own total is non-zero, and the return value is the sum of the three
     * totals.
     */
    private long scanWeChatCache(List<JunkChild> cache2s, String appName, String packageName) {
        long size=0;
        size += collectJunkFromPaths(
                cache2s,
                appName,
                packageName,
                AppInfo2.getContext().getString(R.string.temp_file),
                WeChatScanPaths.getVoicePaths()
        );


         size += collectJunkFromPaths(
                cache2s,
                appName,
                packageName,
                AppInfo2.getContext().getString(R.string.temp_file),
                WeChatConstants.TEMP_PATH
        );
         size += collectJunkFromPaths(
                cache2s,
                appName,
                packageName,
                AppInfo2.getContext().getString(R.string.cache_file),
                WeChatScanPaths.getChatPaths()
        );
        return size;
    }

    /**
     * Lists one directory level through the document provider. Sub-directories are queued with
     * level + 1 for the caller to poll, and every other entry is recorded as a file.
     * Returns the bytes of the recorded files, or 0 before Android 11 or on null input.
     */
    private long collectSafDocuments(Uri destinationUri, int level, ItemQueue origin_list, List<FileInfo> fileInfos) {
        long size = 0;
        if (origin_list == null || destinationUri == null) {
            return size;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return size;
        }
        if (fileInfos == null) {
            return size;
        }
        String[] columns = {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE
        };

        ContentResolver contentResolver = AppInfo2.getContext().getContentResolver();
        if (contentResolver == null) {
            return 0;
        }
        Cursor query = null;
        try {
            // Sorting on the MIME type column only orders the rows. Directories and files are
            // still told apart one row at a time below.
            query = contentResolver.query(destinationUri, columns, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (query == null) {
                return size;
            }
            while (query.moveToNext()) {
                String documentId = query.getString(0);
                String mimeType = query.getString(1);
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(destinationUri, documentId);
                    if (childrenUri != null) {
                        // The child node is queued rather than listed here, so the caller's poll
                        // loop walks the tree breadth first and this method touches one level per
                        // call.
                        DocumentNode origin_info = new DocumentNode(childrenUri, level + 1);
                        origin_list.add(origin_info);
                    }
                } else {
                    Uri apkUri = DocumentsContract.buildDocumentUriUsingTree(destinationUri, documentId);
                    DocumentFile file = DocumentFile.fromSingleUri(AppInfo2.getContext(), apkUri);
                    if (file != null && file.getUri() != null ) {
                        // The FileInfo path is the URI path, not a file-system path, so later code
                        // has to use fileInfo.uri together with the document-file flag.
                        FileInfo fileInfo = new FileInfo(file.getUri().getPath(), file.lastModified(), file.length());
                        fileInfo.setDocumentFile(true);
                        fileInfo.uri = file.getUri();
                        fileInfos.add(fileInfo);
                        size += fileInfo.size;
                    }


                }
            }
        } catch (Throwable ignore) {
            // On any error, the bytes counted so far are returned. FileInfos already added stay in
            // the list.
            return size;
        } finally {
            if (query != null) {
                try {
                    query.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return size;
    }

    /**
     * Walks every path, each appended directly to the SDCard root with no separator, into one
     * shared file list and total. It adds a single pre-selected JunkChildTencent only when the
     * total is above 0. For example, paths holding 10 and 20 bytes give one entry of 30. The
     * method returns 0 for a null list, a null or empty array, or unmounted storage.
     */
    private long collectJunkFromPaths(List<JunkChild> cache2s,  String appName, String packageName,String tip, String[] paths) {
        if (cache2s == null || paths == null || paths.length == 0) {
            return 0;
        }
        // This is a single-element array so collectFilesRecursive can add to the running total in
        // place across all paths.
        long[] totalSize = new long[1];
        if (isSdMounted()) {
            String sdCardRoot = CommonConstants.SDCard;
            ArrayList<FileInfo> fileInfos = new ArrayList<>();
            for (String p : paths) {
                String fullPath = sdCardRoot + p;
                collectFilesRecursive(fullPath, fileInfos,totalSize);
            }
            if (totalSize[0] > 0) {
                JunkChildTencent junkChild = new JunkChildTencent();
                junkChild.select = 1;
                junkChild.size = totalSize[0];
                junkChild.name = tip;
                junkChild.appName = appName;
                junkChild.packageName = packageName;
                junkChild.filePaths = fileInfos;
                cache2s.add(junkChild);
            }
        }
        return totalSize[0];
    }

     @Override
    public void execute() {
        IDataFactory dataModel2 = dataContainer;
        if (dataModel2 == null) {
            return;
        }
        Object sdPathObj = dataModel2.operationMethod("getSdPath");
        Object outSdPathObj = dataContainer.operationMethod("getOutSdPath");
        Object solidKeyObj = dataContainer.operationMethod("getSolidKey");
        if (sdPathObj instanceof String) {
            sdPath = (String)sdPathObj;
        }
        if (outSdPathObj instanceof String) {
            outSdPath = (String)outSdPathObj;
        }
        if (solidKeyObj instanceof String) {
            solidKey = (String)solidKeyObj;
        }
        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(solidKey)) {
            return;
        }
        Object dbObj = dataContainer.operationMethod("getDb");
        // A missing or closed database is replaced with a new one from ClearDbManager and stored
        // back with setDb.
        if (dbObj == null || (dbObj instanceof SQLiteDatabase && !((SQLiteDatabase)dbObj).isOpen())) {
            SQLiteDatabase db = new ClearDbManager().getDatabase();
            dataContainer.operationMethod("setDb", db);
        }
        // The database is read again so that only what the container now holds is used. If that is
        // still not an open SQLiteDatabase, nothing is scanned.
        dbObj = dataContainer.operationMethod("getDb");
        if (!(dbObj instanceof SQLiteDatabase) || !((SQLiteDatabase)dbObj).isOpen()) {
            return;
        }
        SQLiteDatabase db = (SQLiteDatabase)dbObj;
        String encryptedPackageName = AppInfoUtils.getEncryptedPackageName(packageName, solidKey);
        if (encryptedPackageName == null || TextUtils.isEmpty(encryptedPackageName)) {
            return;
        }
        // Only rows whose proposal is 1 are returned, so select read from that column below is 1
        // for every row.
        Cursor cursor = db.rawQuery("select a.encrypted_file_path,a.encrypted_file_desp,a.encrypted_file_tip,a.proposal,b.encrypted_pck_name,b.encrypted_app_name,b.encrypted_tip from file_table as a join package_table as b on a.pck_name_id = b._id where b.encrypted_pck_name = ? and a.proposal = 1", new String[] { encryptedPackageName.trim() });
        // This ends up holding the package tip of the last row that passed the trust check. It
        // stays empty when no row did.
        String tip2 = "";
        List<JunkChild> cache2Caches = new ArrayList<>();
        // The list and the map are shared by every helper below, so QQ, WeChat and row entries all
        // end up in the same group.
        HashMap<String, JunkChildCacheOfChild> filterMap = new HashMap<>();

        long fileLength_2_all = 0;

        // These fixed-path scans run before the rows and count toward the total even if the query
        // returns nothing.
        if ("com.tencent.mobileqq".equals(packageName)) {
            fileLength_2_all += scanQqCache(cache2Caches, appName, packageName);
        }
        if ("com.tencent.mm".equals(packageName)) {
            fileLength_2_all += scanWeChatCache(cache2Caches, appName, packageName);
        }
        Object trustObj = dataContainer.operationMethod("getTrustMode");
        try {
            // This is an unchecked cast. If it fails, trustList keeps its earlier value.
            trustList = (List<CleanItem>)trustObj;
        } catch (Throwable ignore) {
        }
        try {
            while (cursor != null && cursor.moveToNext()) {
                String decrypt = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                // Trust is checked once per row, against the external storage root, before either
                // sdPath or outSdPath is tried.
                String tmpPath = FileUtils.getExternalStorageRoot();
                if (!ScanHelper.isInTrustList(tmpPath + decrypt, trustList)) {
                    String tip3 = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_desp")));
                    String tip22 = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_tip")));
                    int select = cursor.getInt(cursor.getColumnIndex("proposal"));
                    tip2 = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_tip")));
                    // A WeChat row with the placeholder is measured per account, and continue
                    // skips both root passes for that row.
                    if ("com.tencent.mm".equals(packageName) && decrypt.contains("********************************") && (WeChatScanPaths.accountDirs != null) && (WeChatScanPaths.accountDirs.size() > 0)) {
                        long wechatSize = scanWeChatFiles(decrypt, tip3, tip22,select,appName, packageName, cache2Caches, filterMap);
                        fileLength_2_all = fileLength_2_all + wechatSize;
                        continue;
                    }
                    long fileLength_2;
                    // This pass uses sdPath. On a missing SAF grant or a size of 0 this pass
                    // ends, and the outSdPath pass still runs for this row.
                    sdPass:
                    if (!TextUtils.isEmpty(sdPath)) {
                        String deleteDir = sdPath + decrypt;
                        boolean useSaf = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageAccessUtils.containsAndroidDataOrObbPath(deleteDir)) {
                            if (!StorageAccessUtils.hasAndroidDataPermission()) {
                                // Breaking the label skips only the rest of the sdPath pass. The
                                // outSdPath pass below still runs.
                                break sdPass;
                            }
                            useSaf = true;
                        }
                        if (useSaf) {
                            deleteDir = StorageAccessUtils.normalizeAndroidDirName(deleteDir);
                        }
                        if (useSaf) {
                            fileLength_2 = sizeOfDocumentPath(deleteDir);
                        } else {
                            fileLength_2 = measureFileSize(deleteDir);
                        }
                        // An empty or missing directory under sdPath gets no entry and falls
                        // through to the outSdPath pass.
                        if (fileLength_2 == 0) {
                            break sdPass;
                        }
                        fileLength_2_all += fileLength_2;

                        addJunkChild(tip3, fileLength_2, tip22,select, deleteDir, cache2Caches, filterMap, packageName, appName, useSaf);
                    }
                    // This pass uses outSdPath, with the same rules.
                    if (!TextUtils.isEmpty(outSdPath)) {
                        String deleteDir = outSdPath + decrypt;
                        boolean useSaf = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageAccessUtils.containsAndroidDataOrObbPath(deleteDir)) {
                            if (!StorageAccessUtils.hasAndroidDataPermission()) {
                                // In this last pass, continue just moves on to the next row,
                                // because nothing follows it.
                                continue;
                            }
                            useSaf = true;
                        }
                        if (useSaf) {
                            deleteDir = StorageAccessUtils.normalizeAndroidDirName(deleteDir);
                        }
                        if (useSaf) {
                            fileLength_2 = sizeOfDocumentPath(deleteDir);
                        } else {
                            fileLength_2 = measureFileSize(deleteDir);
                        }
                        if (fileLength_2 == 0) {
                            continue;
                        }
                        fileLength_2_all += fileLength_2;

                        addJunkChild(tip3, fileLength_2, tip22,select, deleteDir, cache2Caches, filterMap, packageName, appName, useSaf);
                    }
                }
            }
            // The group is created only when the whole sum, extras included, is above 0. Otherwise
            // the container gets nothing.
            if (fileLength_2_all > 0) {
                JunkChildCache junkChildCache = new JunkChildCache();
                junkChildCache.childCacheOfChild = cache2Caches;
                // The group starts as selected and becomes unselected as soon as any non-null
                // child has select 0.
                junkChildCache.select = 1;
                for (JunkChild junkchild2 : cache2Caches) {
                    if (junkchild2 == null) {
                        continue;
                    }
                    if (junkchild2.getSelect() == 0) {
                        junkChildCache.select = 0;
                        break;
                    }
                }
                junkChildCache.size = fileLength_2_all;
                junkChildCache.tip = tip2;
                junkChildCache.packageName = packageName;
                junkChildCache.name = appName;
                IDataFactory model = dataContainer;
                if (model != null) {
                    // The group is the only result put for this task, under taskType.
                    model.put(junkChildCache, taskType);
                }
            }
        } catch (Throwable throwable) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

     /**
      * Returns true only when the state is exactly MEDIA_MOUNTED, so read-only or removed storage
      * counts as not mounted.
      */
     public boolean isSdMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Adds each regular file under fullPath to files and adds its length to fileLength[0], walking
     * breadth first with no depth limit. Android data or obb paths on Android 11 and later go
     * through the document provider. Other paths use java.io.File. Nothing changes for an empty
     * path, a null list, an empty array, a missing grant, an unbuildable URI or a missing root.
     */
    protected void collectFilesRecursive(String fullPath, List<FileInfo> files, long[] fileLength) {
        if (TextUtils.isEmpty(fullPath) || files == null || fileLength == null || fileLength.length == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageAccessUtils.containsAndroidDataOrObbPath(fullPath)) {
            if (!StorageAccessUtils.hasAndroidDataPermission()) {
                return;
            }else{
                String normalizedPath = com.melrevik.libclean.utils.StorageAccessUtils.normalizeAndroidDirName(fullPath);
                Uri uri = com.melrevik.libclean.utils.StorageAccessUtils.buildChildDocumentsUri(normalizedPath);
                if(uri==null){
                    return;
                }else {
                    ItemQueue taskQueue = new ItemQueue();
                    // The starting level is the depth of the original path, and
                    // collectSafDocuments gives each queued child one more. This loop passes
                    // levels along but never limits them.
                    DocumentNode origin_info = new DocumentNode(uri, com.melrevik.libclean.utils.FileUtils.getPathDepth(fullPath));
                    taskQueue.add(origin_info);
                    // collectSafDocuments appends sub-directories to this same queue, so the loop
                    // ends only once every directory has been listed.
                    while (!taskQueue.isEmpty()) {
                        origin_info = taskQueue.poll();
                        if (origin_info != null && origin_info.uri != null) {
                            fileLength[0] += collectSafDocuments(origin_info.uri, origin_info.level, taskQueue, files);
                        }
                    }
                    taskQueue.clear();
                }
            }
            // SAF paths return here so they never reach the java.io walk below.
            return;
        }

        File root = new File(fullPath);
        if (!root.exists()) {
            return;
        }
        // Only directories are walked, so a root that is itself a file adds nothing.
        if (root.isFile() && root.length() > 0) {
            return;
        }
        if (root.isDirectory()) {

            LinkedList<File> taskQueue = new LinkedList<File>();
            taskQueue.add(root);
            while (taskQueue.size() > 0) {
                // The head stays in the queue while it is listed and is removed at the end. New
                // directories go to the tail, which keeps the order breadth first.
                File dir = taskQueue.getFirst();
                if (dir == null) {
                    taskQueue.removeFirst();
                    continue;
                }
                // listFiles returns null for an unreadable directory, and that directory is then
                // skipped.
                File[] files2 = dir.listFiles();
                if (files2 != null && files2.length > 0) {
                    for (File file : files2) {
                        if (file.exists()) {
                            if (file.isDirectory()) {
                                taskQueue.add(file);
                            } else if (file.isFile()) {
                                files.add(new FileInfo(file.getAbsolutePath(), file.lastModified(), file.length()));
                                fileLength[0] += file.length();
                            }
                        }
                    }
                }
                // 删除当前目录
                taskQueue.removeFirst();
            }
        }



    }



}
