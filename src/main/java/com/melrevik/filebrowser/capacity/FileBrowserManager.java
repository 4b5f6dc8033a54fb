/*
 * Scans device storage and the media database to build per-category file lists, counts and byte
 * totals, and reports progress through the notify methods it inherits from BrowserBase. startScan
 * hands doScan to a pool thread, which zeroes every category's stats and then starts the four
 * scanners in turn. The file scanner queues folders and returns after submitting four workers,
 * while the video, music and image scanners each run one MediaStore query to the end on that same
 * thread. Each scanner, once finished, writes its totals through setCategoryStats, announces its
 * categories and calls isAllScanned, so the last one to finish also fires notifyAllScanned. One
 * shared RecentConfig decides which items also go to addRecentFiles, and stopScan must run before
 * another startScan is accepted.
 */
package com.melrevik.filebrowser.capacity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.utils.AppInfoUtils;
import com.melrevik.libclean.utils.StorageAccessUtils;
import com.app.core.AppLog;
import com.app.core.DocumentNode;
import com.app.core.DownloadInfo;
import com.app.core.FileQueue;
import com.app.core.ItemQueue;
import com.app.core.SizeStat;
import com.app.core.FileUtils;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.IoUtils;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileBrowserManager extends BrowserBase {
    /**
     * Categories whose stats doScan zeroes before each scan. The constructor fills it, so it is
     * null until the singleton exists. Other is listed here but is not one of the categories
     * isAllScanned waits for.
     */
    public static FileCategory[] categories;
    private static final String TAG = "FileBrowser";
    /**
     * Reading the holder's field creates the singleton while this class is being initialized;
     * getInstance hands out this reference.
     */
    private static FileBrowserManager INSTANCE = InstanceHolder.INSTANCE;
    /**
     * Application context taken when the instance is built and used for every MediaStore query the
     * scanners make.
     */
    private Context context = AppInfo2.getContext();
    /**
     * Null until setRecentConfig is first called, and while it is null no item is treated as
     * recent.
     */
    private RecentConfig recentConfig;
    private AtomicBoolean scanning = new AtomicBoolean();
    private VideoScanner videoScanner;
    private MusicScanner musicScanner;
    private ImageScanner pictureScanner;
    private FileScanner docScanner;
    /**
     * 是否停止扫描图片
     */
    private volatile boolean stopScanPic;
    /**
     * Per-category results, written by the scan threads through setCategoryStats and read by
     * callers through getCategoryInfo. Each entry is created on first use and then reused, so a
     * caller holding a SizeStat sees its fields overwritten by later scans.
     */
    private HashMap<FileCategory, SizeStat> categoryInfoMap = new HashMap<>();

    /**
     * Field initializers run before this body, so context is already set when each scanner builds
     * its SortQueryBuilder from it. The scanners are inner classes and read context, recentConfig
     * and stopScanPic from this instance.
     */
    private FileBrowserManager() {
        categories = new FileCategory[]{
                FileCategory.Picture,
                FileCategory.Music, FileCategory.Video, FileCategory.Doc, FileCategory.Apk, FileCategory.Zip,
                FileCategory.Other
        };
        videoScanner = new VideoScanner();
        musicScanner = new MusicScanner();
        pictureScanner = new ImageScanner();
        docScanner = new FileScanner();
    }

    public static FileBrowserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Catches anything doScan throws and only prints the trace. A throw from one scanner's
     * startScan means the scanners after it in doScan are not started for this run.
     */
    private void runScanSafely() {
        try {
            doScan();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The count argument is stored in totalBytes and the size argument in itemCount.
     * updateCategoryInfo subtracts from those same two slots in the same pairing, so the two
     * methods have to change together.
     */
    private void setCategoryStats(FileCategory category, long count, long totalSize) {
        if (categoryInfoMap != null) {
            SizeStat stat = categoryInfoMap.get(category);
            if (stat == null) {
                stat = new SizeStat();
                categoryInfoMap.put(category, stat);
            }
            stat.totalBytes = count;
            stat.itemCount = totalSize;
        }
    }

    /**
     * The zeroing comes first because attachCategoryStats writes only non-empty categories, so
     * without it a category that now finds nothing would keep its old totals. docScanner.startScan
     * returns once its workers are submitted, so their folder walk overlaps the three MediaStore
     * queries that follow on this thread.
     */
    private void doScan() {
        // scanning is set by startScan and again here, and cleared only by stopScan. Every later startScan is ignored
        // until stopScan runs, even after this scan has finished or thrown.
        scanning.set(true);
        for (FileCategory category : categories) {
            setCategoryStats(category, 0, 0);
        }
        docScanner.startScan();
        videoScanner.startScan();
        musicScanner.startScan();
        pictureScanner.startScan();
    }

    /**
     * The scan runs on a ThreadUtils pool thread, so this call returns at once and results arrive
     * through the notify callbacks.
     */
    public void startScan() {
        if (this.scanning.compareAndSet(false, true)) {
            // The flag is claimed atomically, so only one of two callers arriving together
            // submits a scan.
            ThreadUtils.execute(() -> runScanSafely());
        }
    }

    /**
     * Clears the flag so the next startScan is accepted, and sets stopScanPic back to false so the
     * next image pass is not cut short. For the file scanner, cancel clears running, and its
     * workers leave their queue loops after the folder or tree node they are on. Entries still
     * queued stay in dirQueue and uriQueue for the next scan. The workers still count down and
     * report Doc, Zip and Apk as scanned.
     */
    public void stopScan() {
        this.scanning.set(false);
        this.stopScanPic = false;
        onScanStopped();
        if (videoScanner != null) {
            videoScanner.cancel();
        }
        if (musicScanner != null) {
            musicScanner.cancel();
        }
        if (pictureScanner != null) {
            pictureScanner.cancel();
        }
        if (docScanner != null) {
            docScanner.cancel();
        }
    }

    /**
     * Returns a copy of the apk list. It returns null when the scanner is missing or the list is
     * empty or not yet built, and getDocFiles, getMusicFiles and getZipFiles follow the same rule.
     */
    public List<DownloadInfo> getApkFiles() {
        return docScanner == null ? null : docScanner.getApkList();
    }

    public List<DownloadInfo> getDocFiles() {
        return docScanner == null ? null : docScanner.getDocList();
    }

    public List<DownloadInfo> getMusicFiles() {
        return musicScanner == null ? null : musicScanner.getMusicList();
    }

    /**
     * Apk, Zip and Doc share the file scanner's single done flag, so all three turn scanned at the
     * same moment. Other falls to the default and is reported as never scanned, and a null scanner
     * or any exception from isDone also reads as not scanned.
     */
    public boolean isCategoryScanned(FileCategory category) {
        if (category == null) {
            return false;
        }
        try {
            switch (category) {
                case Video:
                    return videoScanner.isDone();
                case Music:
                    return musicScanner.isDone();
                case Picture:
                    return pictureScanner.isDone();
                case Apk:
                case Zip:
                case Doc:
                    return docScanner.isDone();
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public List<DownloadInfo> getZipFiles() {
        return docScanner == null ? null : docScanner.getZipList();
    }

    /**
     * Other is left out of this list because isCategoryScanned always reports it as false, which
     * would keep this check from ever passing. Each scanner calls this right after marking itself
     * done, so the call made by the last scanner to finish sees true.
     */
    public boolean isAllScanned() {
        for (FileCategory category : new FileCategory[]{FileCategory.Video, FileCategory.Music, FileCategory.Picture,
                FileCategory.Apk, FileCategory.Zip, FileCategory.Doc}) {
            if (category != null && !isCategoryScanned(category)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the live SizeStat, or null until a scan or updateCategoryInfo has created one for
     * this category.
     */
    public SizeStat getCategoryInfo(FileCategory category) {
        if (this.categoryInfoMap != null) {
            return this.categoryInfoMap.get(category);
        }
        return null;
    }

    /**
     * Shrinks a category's stats after items are deleted and clamps at zero. A category with no
     * stats yet just gets an empty SizeStat with nothing subtracted, and listeners are notified in
     * both cases.
     */
    public void updateCategoryInfo(FileCategory category, int deleteCount, long deleteBytes) {
        if (this.categoryInfoMap != null) {
            SizeStat stat = this.categoryInfoMap.get(category);
            if (stat == null) {
                stat = new SizeStat();
                this.categoryInfoMap.put(category, stat);
            } else {
                // deleteCount comes off totalBytes and deleteBytes off itemCount, the slots
                // setCategoryStats fills with count and size. With 3 in the slot and deleteCount
                // 5, max(3 - 5, 0) gives 0 rather than -2.
                stat.totalBytes = Math.max(stat.totalBytes - deleteCount, 0L);
                stat.itemCount = Math.max(stat.itemCount - deleteBytes, 0L);
            }
            notifyCategoryChanged(category);
        }
    }

    /**
     * These removals drop entries from the file scanner's lists only. Category stats are changed
     * separately through updateCategoryInfo.
     */
    public void removeApkPaths(List<String> paths) {
        if (docScanner == null) {
            return;
        }
        docScanner.removePaths(FileCategory.Apk, paths);
    }

    public void removeZipPaths(List<String> paths) {
        if (docScanner == null) {
            return;
        }
        docScanner.removePaths(FileCategory.Zip, paths);
    }

    public void removeDocPaths(List<String> paths) {
        if (docScanner == null) {
            return;
        }
        docScanner.removePaths(FileCategory.Doc, paths);
    }

    /**
     * Setting true stops the image pass between cursor rows and between files of the folder walk.
     * What was gathered so far is still published and the image scanner is still marked done.
     * stopScan puts the flag back to false.
     */
    public void setStopScanPic(boolean stop) {
        this.stopScanPic = stop;
    }

    /**
     * Returns the image scanner's own list, not a copy, so a later queryImages clears and refills
     * the same list the caller holds.
     */
    public ArrayList<String> getPictureFolders() {
        return pictureScanner.getFolderNames();
    }

    /**
     * After the first call, the existing object is edited in place, so isRecent picks up new
     * values on its next call. The media queries read enabled and horizon once, before their row
     * loops, so a running query keeps the old values.
     */
    public void setRecentConfig(boolean enabled, long timeHorizon) {
        if (recentConfig == null) {
            recentConfig = new RecentConfig(enabled, timeHorizon);
        } else {
            recentConfig.timeHorizon = timeHorizon;
            recentConfig.enabled = enabled;
        }
    }

    /**
     * Runs a fresh date-sorted audio query on the caller's thread and returns every track, because
     * no recent list is passed. The query also adds to the music scanner's count and totalSize,
     * which only its startScan resets.
     */
    public List<DownloadInfo> getRecentMusic() {
        return musicScanner.queryAudio(context, FileSortHelper.SortMethod.date, null);
    }

    /**
     * Same rules as getPictureFolders: the map is built on first use if no scan has run, and the
     * live map is returned.
     */
    public Map<String, ArrayList<DownloadInfo>> getPictureGroups() {
        return pictureScanner.getFolderMap();
    }

    /**
     * Runs a new date-sorted video query on the caller's thread and returns all rows, since no
     * recent list is passed. Like getRecentMusic, it also adds to the video scanner's running
     * totals.
     */
    public List<DownloadInfo> getRecentVideos() {
        return videoScanner.queryVideos(this.context, FileSortHelper.SortMethod.date, null);
    }

    /**
     * Walks the file system for apk, archive and document files. startScan seeds dirQueue from the
     * top of two storage roots, then four workers drain dirQueue and afterwards uriQueue. scanDir
     * pushes subfolders back onto dirQueue, and protected data and obb folders become
     * DocumentNodes that scanUri reads through the document provider. The lists are copy-on-write
     * because several workers add to them at once.
     */
    private class FileScanner extends ScannerBase {
        /**
         * Set before the workers are submitted and cleared by cancel or reset. Workers check it
         * before taking each queue item.
         */
        private AtomicBoolean running = new AtomicBoolean();
        /**
         * Byte totals matching the three lists, summed while scanning and copied into the category
         * stats by attachCategoryStats.
         */
        private long docSize;
        private long apkSize;
        private long zipSize;
        /**
         * Set by startScan's early exit or by the last worker to finish, and read through isDone
         * for Apk, Zip and Doc.
         */
        private boolean scanDone = false;
        private volatile List<DownloadInfo> docList;
        private volatile List<DownloadInfo> apkList;
        private volatile List<DownloadInfo> zipList;
        /**
         * Folders waiting to be listed. scanDir adds subfolders here instead of recursing, so a
         * deep tree grows the queue rather than the stack.
         */
        private final FileQueue dirQueue = new FileQueue();
        /**
         * Document-tree folders paired with their depth. Filled by scanDir and scanUri, and
         * drained by a worker only after it has seen dirQueue empty.
         */
        private final ItemQueue uriQueue = new ItemQueue();

        /**
         * A category is written only when its list has items, so an empty category keeps the zero
         * doScan wrote before the scan.
         */
        private void attachCategoryStats() {
            if (docList != null && !docList.isEmpty()) {
                setCategoryStats(FileCategory.Doc, docList.size(), docSize);
            }
            if (apkList != null && !apkList.isEmpty()) {
                setCategoryStats(FileCategory.Apk, apkList.size(), apkSize);
            }
            if (zipList != null && !zipList.isEmpty()) {
                setCategoryStats(FileCategory.Zip, zipList.size(), zipSize);
            }
        }

        /**
         * Synchronized because workers on different threads add to these totals. Any category
         * other than Apk or Zip, null included, goes to the document total.
         */
        private synchronized void addSize(FileCategory category, long bytes) {
            if (category == FileCategory.Apk) {
                apkSize += bytes;
            } else if (category == FileCategory.Zip) {
                zipSize += bytes;
            } else {
                docSize += bytes;
            }
        }

        /**
         * Puts a regular file into at most one list, checked in order: apk, then the four archive
         * extensions, then document extensions or txt files that AppInfoUtils.isTextDocument
         * accepts. Any other file is ignored. A recent file is also handed to addRecentFiles under
         * the same category.
         */
        private void scanFile(File file) {
            if (file == null || !file.exists() || !file.isFile()) {
                return;
            }
            String extension = FileBrowserUtil.getExtension(file.getName());
            DownloadInfo info = FileBrowserUtil.createFileItem(file.getPath(), 0);
            if (info != null) {
                if (extension.equalsIgnoreCase("apk")) {
                    apkList.add(info);
                    // The sizes are plain longs updated from several worker threads through the
                    // synchronized addSize. They are
                    // reset to 0 in startScan only when the matching list already existed.
                    addSize(FileCategory.Apk, file.length());
                    if (isRecent(file.lastModified())) {
                        FileBrowserManager.this.addRecentFiles(FileCategory.Apk, info);
                    }
                } else if (extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("rar") ||
                        extension.equalsIgnoreCase("iso") || extension.equalsIgnoreCase("7z")) {
                    zipList.add(info);
                    addSize(FileCategory.Zip, file.length());
                    if (isRecent(file.lastModified())) {
                        FileBrowserManager.this.addRecentFiles(FileCategory.Zip, info);
                    }
                } else if (FileBrowserUtil.isDocExtension(extension) ||
                        (extension.equalsIgnoreCase("txt") && AppInfoUtils.isTextDocument(file.getName()))) {
                    docList.add(info);
                    addSize(FileCategory.Doc, file.length());
                    if (isRecent(file.lastModified())) {
                        FileBrowserManager.this.addRecentFiles(FileCategory.Doc, info);
                    }
                }
            }
        }

        private void scanDocumentFile(DocumentFile file) {
            if (file == null || !file.exists() || !file.isFile()) {
                return;
            }
            String extension = FileBrowserUtil.getExtension(file.getName());
            if (TextUtils.isEmpty(extension)) {
                return;
            }
            DownloadInfo info = FileBrowserUtil.createDocumentFileItem(file, 0);
            if (info != null) {
                if (extension.equalsIgnoreCase("apk")) {
                    apkList.add(info);
                    apkSize += file.length();
                    if (isRecent(file.lastModified())) {
                        FileBrowserManager.this.addRecentFiles(FileCategory.Apk, info);
                    }
                } else if (extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("rar") ||
                        extension.equalsIgnoreCase("iso") || extension.equalsIgnoreCase("7z")) {
                    zipList.add(info);
                    zipSize += file.length();
                    if (isRecent(file.lastModified())) {
                        FileBrowserManager.this.addRecentFiles(FileCategory.Zip, info);
                    }
                } else if (FileBrowserUtil.isDocExtension(extension) ||
                        (extension.equalsIgnoreCase("txt") && AppInfoUtils.isTextDocument(file.getName()))) {
                    docList.add(info);
                    docSize += file.length();
                    if (isRecent(file.lastModified())) {
                        FileBrowserManager.this.addRecentFiles(FileCategory.Doc, info);
                    }
                }
            }
        }

        /**
         * Lists one document-tree folder through the ContentResolver, reading only document_id and
         * mime_type for each child. Subfolders are queued one level deeper. Files are sorted by
         * MIME type instead of by extension: the package-archive type goes to apks; zip, rar,
         * iso9660 and 7z go to archives; text/plain goes to documents. Other types are skipped.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private void scanUri(Uri originUri, int level) {
            if (originUri == null) {
                return;
            }
            String[] projection = new String[]{"document_id", "mime_type"};
            ContentResolver contentResolver = AppInfo2.getContext().getContentResolver();
            if (contentResolver == null) {
                return;
            }
            Cursor cursor = null;
            long currentTimeMillis = System.currentTimeMillis();
            String path = originUri.getPath();
            try {
                cursor = contentResolver.query(originUri, projection, null, null, "mime_type");
                long queryTime = System.currentTimeMillis() - currentTimeMillis;
                long iterateStart = System.currentTimeMillis();
                if (cursor == null) {
                    return;
                }
                while (cursor.moveToNext()) {
                    String documentId = cursor.getString(0);
                    String mimeType = cursor.getString(1);
                    if (TextUtils.equals(mimeType, "vnd.android.document/directory")) {
                        Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(originUri, documentId);
                        if (childUri != null) {
                            int childLevel = level + 1;
                            // Depth cap. scanDir queues data and obb folders at level 2, so their
                            // descendants get levels 3 to 7. A folder at level 7 is still listed,
                            // but its subfolders would be level 8 and are dropped.
                            if (childLevel <= 7) {
                                this.uriQueue.add(new DocumentNode(childUri, childLevel));
                            }
                        }
                    } else if (TextUtils.equals(mimeType, "application/vnd.android.package-archive")) {
                        // Each matching child is wrapped as a single-document DocumentFile so its
                        // length and lastModified can be read through the provider.
                        DocumentFile apkFile = DocumentFile.fromSingleUri(AppInfo2.getContext(),
                                DocumentsContract.buildDocumentUriUsingTree(originUri, documentId));
                        if (apkFile != null) {
                            DownloadInfo apkInfo = FileBrowserUtil.createDocumentFileItem(apkFile, 0);
                            this.apkList.add(apkInfo);
                            addSize(FileCategory.Apk, apkFile.length());
                            if (FileScanner.this.isRecent(apkFile.lastModified())) {
                                FileBrowserManager.this.addRecentFiles(FileCategory.Apk, apkInfo);
                            }
                        }
                    } else if (TextUtils.equals(mimeType, "application/zip")) {
                        DocumentFile zipFile = DocumentFile.fromSingleUri(AppInfo2.getContext(),
                                DocumentsContract.buildDocumentUriUsingTree(originUri, documentId));
                        if (zipFile != null) {
                            DownloadInfo zipInfo = FileBrowserUtil.createDocumentFileItem(zipFile, 0);
                            this.zipList.add(zipInfo);
                            addSize(FileCategory.Zip, zipFile.length());
                            if (FileScanner.this.isRecent(zipFile.lastModified())) {
                                FileBrowserManager.this.addRecentFiles(FileCategory.Zip, zipInfo);
                            }
                        }
                    } else if (TextUtils.equals(mimeType, "application/x-rar-compressed") ||
                            TextUtils.equals(mimeType, "application/x-iso9660-image") ||
                            TextUtils.equals(mimeType, "application/x-7z-compressed")) {
                        DocumentFile archiveFile = DocumentFile.fromSingleUri(AppInfo2.getContext(),
                                DocumentsContract.buildDocumentUriUsingTree(originUri, documentId));
                        if (archiveFile != null) {
                            DownloadInfo archiveInfo = FileBrowserUtil.createDocumentFileItem(archiveFile, 0);
                            this.zipList.add(archiveInfo);
                            addSize(FileCategory.Zip, archiveFile.length());
                            if (FileScanner.this.isRecent(archiveFile.lastModified())) {
                                FileBrowserManager.this.addRecentFiles(FileCategory.Zip, archiveInfo);
                            }
                        }
                    } else if (TextUtils.equals(mimeType, "text/plain")) {
                        DocumentFile textFile = DocumentFile.fromSingleUri(AppInfo2.getContext(),
                                DocumentsContract.buildDocumentUriUsingTree(originUri, documentId));
                        if (textFile != null) {
                            DownloadInfo textInfo = FileBrowserUtil.createDocumentFileItem(textFile, 0);
                            this.docList.add(textInfo);
                            addSize(FileCategory.Doc, textFile.length());
                            if (FileScanner.this.isRecent(textFile.lastModified())) {
                                FileBrowserManager.this.addRecentFiles(FileCategory.Doc, textInfo);
                            }
                        }
                    }
                }
                // Logs, for each folder, how long the query took and how long the row loop took,
                // both measured with currentTimeMillis.
                Log.i("===============", " step1 = " + queryTime + " s2 = " + (System.currentTimeMillis() - iterateStart) + " path = " + path);
            } catch (Throwable e) {
                // If the query itself threw, cursor is still null and the method returns. A
                // failure during the row loop falls through, so the open cursor is still closed
                // below.
                if (cursor == null) {
                    return;
                }
            }
            try {
                cursor.close();
            } catch (Throwable e) {
            }
        }

        /**
         * Lists one folder for a worker. Files are classified at once and subfolders go to
         * dirQueue. On API 30 and above, data and obb folders go to uriQueue as level-2 tree nodes
         * when StorageAccessUtils reports access, and are skipped otherwise. isTooDeep ends the
         * walk at the depth it allows, and a regular file passed in is classified directly.
         */
        private void scanDir(File dir) {
            if (dir == null || !dir.exists()) {
                return;
            }
            if (com.melrevik.libclean.utils.FileUtils.isTooDeep(dir)) {
                return;
            }
            if (dir.isFile()) {
                scanFile(dir);
            } else {
                File[] files = dir.listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }
                for (File file : files) {
                    if (file != null) {
                        if (file.isFile()) {
                            scanFile(file);
                        } else if (file.isDirectory()) {
                            // On Android 11+ restricted folders are only reachable through the document tree
                            if (Build.VERSION.SDK_INT >= 30 && StorageAccessUtils.isAndroidDataOrObbDir(file.getAbsolutePath())) {
                                if (StorageAccessUtils.hasAndroidDataPermission()) {
                                    Uri treeUri = StorageAccessUtils.buildChildDocumentsUri(file.getAbsolutePath());
                                    if (treeUri == null) {
                                        return;
                                    }
                                    this.uriQueue.add(new DocumentNode(treeUri, 2));
                                }
                            } else {
                                this.dirQueue.add(file);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean isDone() {
            return this.scanDone;
        }

        @Override
        public boolean isRunning() {
            return this.running.get();
        }

        /**
         * Resets the lists and the done flag, classifies the files at the top of both storage
         * roots, and queues the folders found there. If nothing was queued, it reports on the
         * calling thread. Otherwise it submits four workers and returns without waiting for them.
         */
        @Override
        public void startScan() {
            int workersStarted = 0;
            this.scanDone = false;
            long startTime = SystemClock.uptimeMillis();
            // The lists are built once and cleared on later scans rather than replaced.
            if (this.docList == null) {
                this.docList = new CopyOnWriteArrayList<>();
            } else {
                this.docList.clear();
                this.docSize = 0L;
            }
            if (this.apkList == null) {
                this.apkList = new CopyOnWriteArrayList<>();
            } else {
                this.apkList.clear();
                this.apkSize = 0L;
            }
            if (this.zipList == null) {
                this.zipList = new CopyOnWriteArrayList<>();
            } else {
                this.zipList.clear();
                this.zipSize = 0L;
            }
            // Only the top level is read here. Files directly under the root are classified on
            // this thread, and folders are left to the workers.
            File sdcard = Environment.getExternalStorageDirectory();
            if (sdcard != null) {
                File[] files = sdcard.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f != null && f.exists()) {
                            if (f.isFile()) {
                                scanFile(f);
                            } else {
                                this.dirQueue.add(f);
                            }
                        }
                    }
                }
            }
            // The primary storage path gets the same top-level treatment as the external storage
            // root above.
            String primaryPath = FileUtils.getPrimaryStoragePath();
            if (!TextUtils.isEmpty(primaryPath)) {
                File primaryDir = new File(primaryPath);
                if (primaryDir.exists()) {
                    File[] primaryFiles = primaryDir.listFiles();
                    if (primaryFiles != null && primaryFiles.length > 0) {
                        for (File primaryFile : primaryFiles) {
                            if (primaryFile != null && primaryFile.exists()) {
                                if (primaryFile.isFile()) {
                                    scanFile(primaryFile);
                                } else {
                                    this.dirQueue.add(primaryFile);
                                }
                            }
                        }
                    }
                }
            }
            // Nothing to walk, so stats are published and done is set here, on the doScan thread,
            // without starting any worker.
            if (this.dirQueue.isEmpty()) {
                attachCategoryStats();
                FileBrowserManager.this.notifyCategoriesScanned(FileCategory.Doc, FileCategory.Zip, FileCategory.Apk);
                this.scanDone = true;
                if (FileBrowserManager.this.isAllScanned()) {
                    FileBrowserManager.this.notifyAllScanned();
                }
                AppLog.debugTag(FileBrowserManager.TAG, "FileScanner扫描耗时：" + (SystemClock.uptimeMillis() - startTime));
                return;
            }
            this.running.set(true);
            // The last of the four workers to finish reports the result
            final AtomicInteger workers = new AtomicInteger(4);
            // Runs four passes, submitting one worker in each, then returns. All four workers
            // share dirQueue, uriQueue and the counter.
            while (true) {
                int index = workersStarted;
                if (index < 4) {
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A worker leaves this loop as soon as it sees dirQueue empty,
                                // even while another worker is still listing a folder that will
                                // add more. The worker doing that listing sees the new entries
                                // when it loops back.
                                while (!FileScanner.this.dirQueue.isEmpty() && FileScanner.this.running.get()) {
                                    File file = FileScanner.this.dirQueue.poll();
                                    if (file != null && file.exists()) {
                                        FileScanner.this.scanDir(file);
                                    }
                                }
                                // Tree nodes are taken only after this worker's folder phase ends.
                                // Below API 30, polled nodes are discarded without being read.
                                while (!FileScanner.this.uriQueue.isEmpty() && FileScanner.this.running.get()) {
                                    DocumentNode node = FileScanner.this.uriQueue.poll();
                                    if (Build.VERSION.SDK_INT >= 30 && node != null) {
                                        Uri uri = node.uri;
                                        if (uri != null) {
                                            FileScanner.this.scanUri(uri, node.level);
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            try {
                                // This runs even when the loops above threw, so every worker
                                // counts down once. The worker that brings the counter from 1 to 0
                                // marks the scan done, publishes stats and notifies, including
                                // when the scan was cancelled part way.
                                if (workers.decrementAndGet() == 0) {
                                    FileScanner.this.scanDone = true;
                                    FileScanner.this.attachCategoryStats();
                                    FileBrowserManager.this.notifyCategoriesScanned(FileCategory.Doc, FileCategory.Zip, FileCategory.Apk);
                                    if (FileBrowserManager.this.isAllScanned()) {
                                        FileBrowserManager.this.notifyAllScanned();
                                    }
                                    AppLog.debugTag(FileBrowserManager.TAG, "FileScanner扫描耗时：" + (SystemClock.uptimeMillis() - startTime));
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    workersStarted = index + 1;
                } else {
                    return;
                }
            }
        }

        @Override
        public void cancel() {
            this.running.set(false);
        }

        @Override
        public void reset() {
            // Has the same effect as cancel: workers stop taking queue items, and the lists and
            // queues keep their contents.
            this.running.set(false);
        }

        public List<DownloadInfo> getApkList() {
            if (this.apkList == null || this.apkList.isEmpty()) {
                return null;
            }
            return new ArrayList<>(this.apkList);
        }

        public List<DownloadInfo> getZipList() {
            if (this.zipList == null || this.zipList.isEmpty()) {
                return null;
            }
            return new ArrayList<>(this.zipList);
        }

        public List<DownloadInfo> getDocList() {
            if (this.docList == null || this.docList.isEmpty()) {
                return null;
            }
            return new ArrayList<>(this.docList);
        }

        /**
         * Removes items of one category whose path is in paths. Entries flagged deleted with a uri
         * are matched by the uri's path, and the rest by versionName. Matches are collected first
         * and removed afterwards. Null or empty input, or a category other than Doc, Zip or Apk,
         * does nothing.
         */
        public void removePaths(FileCategory category, List<String> paths) {
            if (paths == null || paths.isEmpty() || category == null) {
                return;
            }
            List<DownloadInfo> list = null;
            switch (category) {
                case Doc:
                    list = this.docList;
                    break;
                case Zip:
                    list = this.zipList;
                    break;
                case Apk:
                    list = this.apkList;
                    break;
            }
            if (list == null) {
                return;
            }
            List<DownloadInfo> removeList = new ArrayList<>();
            for (DownloadInfo info : list) {
                if (info != null) {
                    if (info.deleted && info.uri != null) {
                        if (paths.contains(info.uri.getPath())) {
                            removeList.add(info);
                        }
                    } else if (paths.contains(info.versionName)) {
                        removeList.add(info);
                    }
                }
            }
            for (DownloadInfo info2 : removeList) {
                list.remove(info2);
            }
        }
    }

    /**
     * Reads all audio from MediaStore in one query. The result refills musicList, and the query's
     * running count and byte total become the Music stats.
     */
    private class MusicScanner extends ScannerBase {
        private int count;
        private long totalSize;
        private boolean done;
        /**
         * Cleared and refilled only once the query in startScan has returned, so readers keep the
         * previous scan's tracks while the query runs.
         */
        private List<DownloadInfo> musicList = new CopyOnWriteArrayList<>();
        private SortQueryBuilder queryBuilder = new SortQueryBuilder(FileBrowserManager.this.context);

        public List<DownloadInfo> getMusicList() {
            return musicList != null && musicList.size() > 0 ? new ArrayList<>(musicList) : null;
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        /**
         * Resets the totals first so they cover only this scan's query. done is set before
         * isAllScanned is called, so this scanner already counts as finished in that check.
         */
        @Override
        public void startScan() {
            done = false;
            count = 0;
            totalSize = 0;
            List<DownloadInfo> recentMusic = new ArrayList<>();
            long startTime = SystemClock.uptimeMillis();
            List<DownloadInfo> allMusic = queryAudio(FileBrowserManager.this.context, FileSortHelper.SortMethod.date, recentMusic);
            AppLog.debugTag(TAG, "音乐扫描耗时：" + (SystemClock.uptimeMillis() - startTime));
            // Recent tracks are handed over before musicList is refilled.
            FileBrowserManager.this.addRecentFiles(FileCategory.Music, recentMusic.toArray(new DownloadInfo[recentMusic.size()]));
            musicList.clear();
            musicList.addAll(allMusic);
            done = true;
            FileBrowserManager.this.setCategoryStats(FileCategory.Music, count, totalSize);
            FileBrowserManager.this.notifyCategoriesScanned(FileCategory.Music);
            if (FileBrowserManager.this.isAllScanned()) {
                FileBrowserManager.this.notifyAllScanned();
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public void reset() {
        }

        /**
         * Queries MediaStore audio in the order the builder gives for sort, and maps each usable
         * row into a DownloadInfo. Rows with an empty path, or whose file no longer exists, are
         * skipped. Each kept row adds to count and totalSize, and when recentList is given and
         * recent tracking is on, rows modified within the horizon are also added to it. A failed
         * or null query yields an empty list.
         */
        public List<DownloadInfo> queryAudio(Context context, FileSortHelper.SortMethod sort, List<DownloadInfo> recentList) {
            ArrayList<DownloadInfo> audios = new ArrayList<>();
            if (context != null && queryBuilder != null) {
                String sortOrder = queryBuilder.getSortOrder(sort);
                Cursor c = null;
                String[] projection = {
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATE_MODIFIED,
                        MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.TITLE};
                try {
                    c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (c == null) {
                    return audios;
                }
                if (c.getCount() > 0) {
                    long now = System.currentTimeMillis();
                    boolean isRecentEnable = isRecentEnabled();
                    long recentHorizon = getRecentHorizon();

                    // Rewinds before the first row so the loop's moveToNext lands on row 0.
                    c.moveToPosition(-1);
                    int idIdx = c.getColumnIndex(MediaStore.Audio.Media._ID);
                    int nameIdx = c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    int titleIdx = c.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int durationIdx = c.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int sizeIdx = c.getColumnIndex(MediaStore.Audio.Media.SIZE);
                    int mimeIdx = c.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
                    int pathIdx = c.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int modifiedIdx = c.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                    while (c.moveToNext()) {
                        String filePath = c.getString(pathIdx);
                        if (TextUtils.isEmpty(filePath)) {
                            continue;
                        }
                        File file = new File(filePath);
                        if (!file.exists()) {
                            continue;
                        }
                        // DATE_MODIFIED is in seconds and is turned into milliseconds to compare
                        // with currentTimeMillis. With a horizon of 604,800,000 ms (7 days), a
                        // track changed 3 days ago is 259,200,000 ms old and counts as recent.
                        long modifiedTime = TimeUnit.SECONDS.toMillis(c.getLong(modifiedIdx));
                        DownloadInfo item = new DownloadInfo();
                        // Row fields go into DownloadInfo slots as they are used across this
                        // class: id in status, display name (or title when that is empty) in
                        // packageName, duration in priority, size in downloadId, MIME type in
                        // iconUrl, path in versionName and modified time in totalBytes.
                        item.status = c.getInt(idIdx);
                        item.packageName = c.getString(nameIdx);
                        if (TextUtils.isEmpty(item.packageName)) {
                            item.packageName = c.getString(titleIdx);
                        }
                        item.priority = (int) c.getLong(durationIdx);
                        item.downloadId = c.getLong(sizeIdx);
                        item.iconUrl = c.getString(mimeIdx);
                        item.versionName = filePath;
                        item.totalBytes = modifiedTime;
                        audios.add(item);
                        this.count++;
                        this.totalSize += item.downloadId;
                        if (isRecentEnable && recentList != null) {
                            if (now - modifiedTime <= recentHorizon) {
                                recentList.add(item);
                            }
                        }
                    }
                }
                IoUtils.closeQuietly(c);
            }
            return audios;
        }
    }

    /**
     * Builds a folder-grouped index of images from MediaStore, then adds files from a walk under
     * the getWeChatDir folder. folderMap maps a group name to its images, and folderNames holds
     * the display order of the groups. queryImages rebuilds both and addWeChatFile extends them,
     * so the walk has to follow the query.
     */
    private class ImageScanner extends ScannerBase {
        private int imageCount;
        private long totalSize;
        private ArrayList<String> folderNames;
        private HashMap<String, ArrayList<DownloadInfo>> folderMap;
        private boolean done;
        private SortQueryBuilder pathHelper;

        public ImageScanner() {
            pathHelper = new SortQueryBuilder(FileBrowserManager.this.context);
        }

        /**
         * Clears both collections and rebuilds them from a date-sorted query, skipping rows with
         * an empty or missing path. Images that ImageClassifier places in the camera, screenshot
         * or isQqFolder groups go under fixed keys. All others are grouped by the row's bucket
         * display name, and each new bucket name is appended to folderNames in the order it is
         * first seen.
         */
        private void queryImages(Context context, FileSortHelper.SortMethod sort, List<DownloadInfo> recentsList) {
            if (context == null) {
                return;
            }
            if (this.folderMap == null) {
                this.folderMap = new HashMap<>();
            }
            if (this.folderNames == null) {
                this.folderNames = new ArrayList<>();
            }
            folderMap.clear();
            folderNames.clear();
            String sortOrder = pathHelper.getSortOrder(sort);
            Cursor c = null;
            String[] projection = {
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE};
            try {
                c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (c == null) {
                return;
            }
            if (c.getCount() > 0) {
                long now = System.currentTimeMillis();
                boolean isRecentEnable = isRecentEnabled();
                long recentHorizon = getRecentHorizon();
                int idIdx = c.getColumnIndex(MediaStore.Images.Media._ID);
                int pathIdx = c.getColumnIndex(MediaStore.Images.Media.DATA);
                int folderNameIdx = c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int sizeIdx = c.getColumnIndex(MediaStore.Images.Media.SIZE);
                int titleIdx = c.getColumnIndex(MediaStore.Images.Media.TITLE);
                int mimeTypeIdx = c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                int modifiedIdx = c.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);

                c.moveToPosition(-1);
                // stopScanPic is checked before every row, so a stop request ends the loop with
                // the groups built so far.
                while (c.moveToNext() && !stopScanPic) {
                    String folderName = c.getString(folderNameIdx);
                    String filePath = c.getString(pathIdx);
                    int id = c.getInt(idIdx);
                    long size = c.getLong(sizeIdx);
                    String title = c.getString(titleIdx);
                    String mimeType = c.getString(mimeTypeIdx);
                    long dateTime = TimeUnit.SECONDS.toMillis(c.getLong(modifiedIdx));
                    if (TextUtils.isEmpty(filePath)) {
                        continue;
                    }
                    File file = new File(filePath);
                    if (!file.exists()) {
                        continue;
                    }
                    // The resolved name is used only to choose a special group. Ordinary images
                    // are still keyed by the raw bucket name.
                    String nFolderName = ImageClassifier.resolveFolderName(context, filePath, folderName);
                    DownloadInfo item = new DownloadInfo();
                    item.status = id;
                    item.packageName = title;
                    item.downloadId = size;
                    item.versionName = filePath;
                    item.iconUrl = mimeType;
                    item.totalBytes = dateTime;
                    this.imageCount++;
                    this.totalSize += size;
                    if (ImageClassifier.isCameraFolder(nFolderName)) {
                        ArrayList<DownloadInfo> items = this.folderMap.get("相机");
                        if (items == null) {
                            items = new ArrayList<>();
                            this.folderMap.put("相机", items);
                        }
                        items.add(item);
                    } else if (ImageClassifier.isScreenshotFolder(nFolderName)) {
                        ArrayList<DownloadInfo> items = this.folderMap.get("屏幕截图");
                        if (items == null) {
                            items = new ArrayList<>();
                            this.folderMap.put("屏幕截图", items);
                        }
                        items.add(item);
                    } else if (ImageClassifier.isQqFolder(nFolderName)) {
                        ArrayList<DownloadInfo> items = this.folderMap.get("QQ接收图片");
                        if (items == null) {
                            items = new ArrayList<>();
                            this.folderMap.put("QQ接收图片", items);
                        }
                        items.add(item);
                    } else {
                        ArrayList<DownloadInfo> items = this.folderMap.get(folderName);
                        if (items == null) {
                            items = new ArrayList<>();
                            this.folderMap.put(folderName, items);
                            this.folderNames.add(folderName);
                        }
                        items.add(item);
                    }
                    // Uses the same age test as queryAudio, with now, the enabled flag and the
                    // horizon fixed before the loop.
                    if (isRecentEnable && recentsList != null && now - dateTime <= recentHorizon) {
                        recentsList.add(item);
                    }
                }
                // The special groups are pushed to the front one at a time, in reverse, so the
                // final order is camera, screenshot, the isQqFolder group, then the buckets. For
                // buckets A and B with all three present, the list goes [qq, A, B], then
                // [screenshot, qq, A, B], then [camera, screenshot, qq, A, B].
                ArrayList<DownloadInfo> items = this.folderMap.get("QQ接收图片");
                if (items != null) {
                    this.folderNames.add(0, "QQ接收图片");
                }
                items = this.folderMap.get("屏幕截图");
                if (items != null) {
                    this.folderNames.add(0, "屏幕截图");
                }
                items = this.folderMap.get("相机");
                if (items != null) {
                    this.folderNames.add(0, "相机");
                }
            }
            IoUtils.closeQuietly(c);
        }


        //微信扫描
        private void scanWeChatImages(List<DownloadInfo> recentList) {
            // Builds the walk root from the external storage path and the getWeChatDir name. Only
            // the first image2 folder found below it is read, and nothing happens when there is
            // none.
            String weChatPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + ImageClassifier.getWeChatDir();
            File image2Dir = findImage2Dir(new File(weChatPath));
            if (image2Dir == null || !image2Dir.exists()) {
                return;
            }
            scanImageFolder(image2Dir, recentList);
        }


        //微信扫描
        private void scanImageFolder(File dir, List<DownloadInfo> recentList) {
            // Walks depth-first, handing each file to addWeChatFile and returning as soon as
            // stopScanPic is set. The catch sits inside each recursive call, so a failure in one
            // subfolder ends only that subfolder's walk and its parent goes on with the next
            // entry.
            try {
                if (dir == null || !dir.exists()) {
                    return;
                }
                if (!dir.isDirectory()) {
                    addWeChatFile(dir.getPath(), recentList);
                    return;
                }
                File[] files = dir.listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }
                for (File f : files) {
                    if (stopScanPic) {
                        return;
                    }
                    if (f == null) {
                        continue;
                    }
                    if (f.isDirectory()) {
                        scanImageFolder(f, recentList);
                    } else {
                        addWeChatFile(f.getPath(), recentList);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        //微信扫描
        private File findImage2Dir(File file) {
            // Depth-first search that returns the first folder, in listFiles order, whose absolute
            // path ends with image2. Each child is tested before the search descends into it, and
            // null comes back when nothing matches or the walk throws.
            try {
                if (file == null || !file.exists() || !file.isDirectory()) {
                    return null;
                }
                File[] files = file.listFiles();
                if (files == null || files.length <= 0) {
                    return null;
                }
                for (File f : files) {
                    if (f != null && !f.isFile()) {
                        if (f.getAbsolutePath().endsWith("image2")) {
                            return f;
                        }
                        File image2Dir = findImage2Dir(f);
                        if (image2Dir != null) {
                            return image2Dir;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }


        //微信扫描
        private void addWeChatFile(String path, List<DownloadInfo> recentList) {
            // Adds a file with an image extension to its own group, creating the group and its
            // folderNames entry on first use.
            String extension = FileBrowserUtil.getExtension(path);
            if (!FileBrowserUtil.isImageExtension(extension)) {
                return;
            }
            DownloadInfo fileItem = FileBrowserUtil.createFileItem(path, 0);
            if (fileItem != null) {
                ArrayList<DownloadInfo> items = folderMap.get("微信");
                if (items == null) {
                    items = new ArrayList<>();
                    folderMap.put("微信", items);
                    // The new group goes right after the isQqFolder group if present, else after
                    // screenshot, else after camera. When none exists, index stays -1 and the name
                    // lands at position 0. With [camera, A], camera's index 0 puts the new name at
                    // 1, giving [camera, new, A].
                    int index = folderNames.indexOf("QQ接收图片");
                    if (index == -1) {
                        index = folderNames.indexOf("屏幕截图");
                        if (index == -1) {
                            index = folderNames.indexOf("相机");
                        }
                    }
                    folderNames.add(index + 1, "微信");
                }
                // Counted into the same totals as MediaStore rows, using the item's downloadId as
                // its size and totalBytes as its modified time.
                imageCount++;
                this.totalSize += fileItem.downloadId;
                items.add(fileItem);
                if (isRecentEnabled() && recentList != null) {
                    long now = System.currentTimeMillis();
                    long recentHorizon = getRecentHorizon();
                    if (now - fileItem.totalBytes <= recentHorizon) {
                        recentList.add(fileItem);
                    }
                }
            }
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public boolean isRunning() {
            return !done;
        }

        /**
         * Runs the MediaStore pass and then the folder walk. The walk depends on queryImages
         * having just rebuilt folderMap and folderNames. Recent images from each pass go to
         * addRecentFiles separately, and stats are published only after both passes.
         */
        @Override
        public void startScan() {
            this.done = false;
            imageCount = 0;
            totalSize = 0;
            List<DownloadInfo> recentsImage = new ArrayList<>();
            long startTime = SystemClock.uptimeMillis();
            queryImages(FileBrowserManager.this.context, FileSortHelper.SortMethod.date, recentsImage);
            AppLog.debugTag(TAG, "媒体图片扫描耗时：" + (SystemClock.uptimeMillis() - startTime));
            FileBrowserManager.this.addRecentFiles(FileCategory.Picture, recentsImage.toArray(new DownloadInfo[recentsImage.size()]));
            List<DownloadInfo> recentWeChatImages = new ArrayList<>();
            long start2 = SystemClock.uptimeMillis();
            scanWeChatImages(recentWeChatImages);
            AppLog.debugTag(TAG, "微信图片扫描耗时：" + (SystemClock.uptimeMillis() - start2));
            FileBrowserManager.this.addRecentFiles(FileCategory.Picture, recentWeChatImages.toArray(new DownloadInfo[recentWeChatImages.size()]));
            this.done = true;
            FileBrowserManager.this.setCategoryStats(FileCategory.Picture, this.imageCount, this.totalSize);
            FileBrowserManager.this.notifyCategoriesScanned(FileCategory.Picture);
            if (FileBrowserManager.this.isAllScanned()) {
                FileBrowserManager.this.notifyAllScanned();
            }
        }

        @Override
        public void cancel() {

        }

        @Override
        public void reset() {

        }

        /**
         * If no scan has built the index yet, runs queryImages on the caller's thread without
         * recent tracking or the folder walk. Either way the live list is returned.
         */
        public ArrayList<String> getFolderNames() {
            if (this.folderNames == null) {
                queryImages(FileBrowserManager.this.context, FileSortHelper.SortMethod.date, null);
            }
            return this.folderNames;
        }

        /**
         * Same first-use rule as getFolderNames, returning the live map that the next queryImages
         * clears.
         */
        @SuppressLint("NULL_DEREFERENCE")
        public Map<String, ArrayList<DownloadInfo>> getFolderMap() {
            if (this.folderMap == null) {
                queryImages(FileBrowserManager.this.context, FileSortHelper.SortMethod.date, null);
            }
            return this.folderMap;
        }
    }

    /**
     * Reads all videos from MediaStore in one query. It keeps no list, so startScan yields only
     * the count, byte total and recent items, while getRecentVideos returns a fresh query result.
     */
    private class VideoScanner extends ScannerBase {
        private int count;
        private long totalSize;
        private boolean done;
        private SortQueryBuilder queryBuilder = new SortQueryBuilder(FileBrowserManager.this.context);

        public VideoScanner() {
        }

        /**
         * Maps each row into a DownloadInfo with the same slot layout as queryAudio, adding to
         * count and totalSize. An empty or failed query returns an empty list, and the cursor is
         * closed on both exits. An exception during the row loop keeps the rows read so far.
         */
        public List<DownloadInfo> queryVideos(Context context, FileSortHelper.SortMethod sort, List<DownloadInfo> recentList) {
            List<DownloadInfo> videos = new ArrayList<>();
            if (context == null || queryBuilder == null) {
                return videos;
            }
            String sortOrder = queryBuilder.getSortOrder(sort);
            Cursor c = null;
            String[] projection = {
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DATE_MODIFIED};
            try {
                c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (c == null || c.getCount() <= 0) {
                IoUtils.closeQuietly(c);
                return videos;
            }
            try {
                long now = System.currentTimeMillis();
                boolean isRecentEnabled = isRecentEnabled();
                long recentHorizon = getRecentHorizon();
                c.moveToPosition(-1);
                int idIdx = c.getColumnIndex(MediaStore.Audio.Media._ID);
                int nameIdx = c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int durationIdx = c.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int sizeIdx = c.getColumnIndex(MediaStore.Audio.Media.SIZE);
                int mimeIdx = c.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
                int pathIdx = c.getColumnIndex(MediaStore.Audio.Media.DATA);
                int modifiedIdx = c.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
                while (c.moveToNext()) {
                    long modifiedTime = TimeUnit.SECONDS.toMillis(c.getLong(modifiedIdx));
                    DownloadInfo item = new DownloadInfo();
                    item.status = c.getInt(idIdx);
                    item.packageName = c.getString(nameIdx);
                    item.priority = (int) c.getLong(durationIdx);
                    item.downloadId = c.getLong(sizeIdx);
                    item.iconUrl = c.getString(mimeIdx);
                    item.versionName = c.getString(pathIdx);
                    item.totalBytes = modifiedTime;
                    videos.add(item);
                    this.count++;
                    this.totalSize += item.downloadId;
                    if (isRecentEnabled && recentList != null) {
                        if (now - modifiedTime <= recentHorizon) {
                            recentList.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            IoUtils.closeQuietly(c);
            return videos;
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public boolean isRunning() {
            return !done;
        }

        @Override
        public void startScan() {
            // The totals are reset here, so they cover only this query. done is set right after
            // the query, before stats and notifications, so this scanner counts as finished in
            // isAllScanned.
            done = false;
            this.count = 0;
            this.totalSize = 0;
            List<DownloadInfo> recentVideo = new ArrayList<>();
            long startTime = SystemClock.uptimeMillis();
            queryVideos(FileBrowserManager.this.context, FileSortHelper.SortMethod.date, recentVideo);
            this.done = true;
            AppLog.debugTag(TAG, "视频扫描耗时：" + (SystemClock.uptimeMillis() - startTime));
            FileBrowserManager.this.addRecentFiles(FileCategory.Video, recentVideo.toArray(new DownloadInfo[recentVideo.size()]));
            FileBrowserManager.this.setCategoryStats(FileCategory.Video, this.count, this.totalSize);
            FileBrowserManager.this.notifyCategoriesScanned(FileCategory.Video);
            if (FileBrowserManager.this.isAllScanned()) {
                FileBrowserManager.this.notifyAllScanned();
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public void reset() {
        }
    }


    /**
     * Common contract of the four scanners, plus the recent-item test, which reads the outer
     * recentConfig on every call.
     */
    private abstract class ScannerBase {

        /**
         * Compares age in milliseconds against the horizon. With 86,400,000 ms, a file modified 2
         * hours ago (7,200,000 ms) counts as recent and one modified 2 days ago does not. A time
         * in the future gives a negative age and also counts.
         */
        protected boolean isRecent(long time) {
            if (isRecentEnabled()) {
                return System.currentTimeMillis() - time <= getRecentHorizon();
            } else {
                return false;
            }
        }

        public abstract boolean isDone();

        public abstract boolean isRunning();

        public abstract void startScan();

        public abstract void cancel();

        public abstract void reset();

        protected boolean isRecentEnabled() {
            return recentConfig == null ? false : recentConfig.enabled;
        }

        /**
         * The enabled check comes first, so recentConfig is never read while it is null. A
         * disabled config gives a horizon of 0.
         */
        protected long getRecentHorizon() {
            return !isRecentEnabled() ? 0L : recentConfig.timeHorizon;
        }
    }

    /**
     * Mutable holder that setRecentConfig edits in place after creating it on the first call.
     */
    private static class RecentConfig {
        public long timeHorizon;
        public boolean enabled;

        public RecentConfig(boolean enabled, long timeHorizon) {
            this.enabled = enabled;
            this.timeHorizon = timeHorizon;
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when this class is initialized, and that
     * happens while FileBrowserManager's own INSTANCE field is being set.
     */
    private static class InstanceHolder {
        public static final FileBrowserManager INSTANCE = new FileBrowserManager();
    }

}
